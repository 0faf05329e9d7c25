package info.garteria.app2.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import info.garteria.app2.viewmodels.NotificationBadgeViewModel

/** The top bar's bell: the unread count as its badge; a tap opens the notifications screen. */
@Composable
fun NotificationBellWithBadge(
    navController: NavController,
    viewModel: NotificationBadgeViewModel = hiltViewModel()
) {
    val unread by viewModel.unreadCount.collectAsStateWithLifecycle()
    // Back from the notifications screen (where items may have been read) shows the new count.
    val entry = navController.currentBackStackEntry
    LaunchedEffect(entry) { viewModel.refresh() }
    IconButton(onClick = { navController.navigate("notifications") { launchSingleTop = true } }) {
        BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) {
            Icon(Icons.Filled.Notifications, contentDescription = "Notifications")
        }
    }
}
