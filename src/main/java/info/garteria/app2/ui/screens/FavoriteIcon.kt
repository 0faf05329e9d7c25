/*
 * Shows a cloud file's favorite state as a star, filled and amber-tinted when marked favorite,
 * outlined in the theme's onSurface colour otherwise.
 */
package info.garteria.app2.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import info.garteria.app2.data.model.CloudFile

@Composable
internal fun FavoriteIcon(file: CloudFile) {
    // Icon and tint read the same flag, so they always switch together.
    Icon(
        if (file.isFavorite) Icons.Filled.Star else Icons.Filled.StarBorder,
        contentDescription = "Favorite",
        tint = if (file.isFavorite) Color(0xFFFFC107) else MaterialTheme.colorScheme.onSurface
    )
}
