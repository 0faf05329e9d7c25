package info.garteria.app2.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** The signed-in user's avatar in a top bar: the picture at avatarUrl, or a person icon. */
@Composable
fun UserAvatarIcon(avatarUrl: String?, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        if (avatarUrl.isNullOrBlank()) {
            Icon(Icons.Default.AccountCircle, contentDescription = "Profile")
        } else {
            AsyncImage(model = avatarUrl, contentDescription = "Profile", modifier = Modifier.size(32.dp).clip(CircleShape))
        }
    }
}
