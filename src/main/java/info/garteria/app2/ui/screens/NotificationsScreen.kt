/*
 * Shows the notification list held by NotificationsViewModel. The screen collects uiState, builds
 * the list content once per list state, view model and controller, and asks for another page
 * whenever the list cannot scroll further while more remain. Each item marks its notification read
 * on tap, then navigates to a route that target derives from the notification's JSON data, type or
 * sender. Top-bar actions and item deletes only call the view model.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.Notification
import info.garteria.app2.notificationRoute
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.NotificationsViewModel
import org.json.JSONObject

/** The notifications from the server: mark read, mark all read, delete, clear the read ones. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(navController: NavController, viewModel: NotificationsViewModel = hiltViewModel()) {
    // Kept as a State holder, not unwrapped, so the remembered content below can read current
    // values.
    val uiState = viewModel.uiState.collectAsState()
    val listState = rememberLazyListState()
    // Built once per listState, viewModel and navController, and reused across recompositions. It
    // receives the State holder rather than a snapshot of it.
    val content = remember(listState, viewModel, navController) {
        NotificationsScreenContent(listState, uiState, viewModel, navController)
    }
    // Re-runs when scrollability or the item count changes. If the first page fits on screen,
    // canScrollForward stays false, but the count growing from 5 to 10 re-runs the effect, so
    // pages keep loading until the list scrolls or hasMore is false.
    LaunchedEffect(listState.canScrollForward, uiState.value.notifications.size) {
        if (!listState.canScrollForward && uiState.value.hasMore) viewModel.loadMore()
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Notifications") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    IconButton(onClick = viewModel::markAllAsRead) { Icon(Icons.Default.DoneAll, contentDescription = "Mark all read") }
                    IconButton(onClick = viewModel::clearAllRead) { Icon(Icons.Default.DeleteSweep, contentDescription = "Clear read") }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Retry reloads the whole list.
            uiState.value.error?.let {
                ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = viewModel::loadNotifications)
            }
            // The weight gives the list all the height left below the banner.
            Box(Modifier.weight(1f)) { with(content) { Content() } }
        }
    }
}

/** One notification: unread ones in bold; a tap marks it read and opens what its data names. */
@Composable
internal fun NotificationItem(notification: Notification, viewModel: NotificationsViewModel, navController: NavController) {
    // A missing title or body is shown as empty text, and unread items get the secondary container
    // colour.
    ListItem(
        headlineContent = {
            Text(notification.title ?: "", fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.Bold)
        },
        supportingContent = { Text(notification.body ?: "") },
        trailingContent = {
            IconButton(onClick = { viewModel.deleteNotification(notification.id) }) {
                Icon(Icons.Default.Delete, contentDescription = "Delete")
            }
        },
        colors = if (notification.isRead) ListItemDefaults.colors() else
            ListItemDefaults.colors(containerColor = MaterialTheme.colorScheme.secondaryContainer),
        modifier = Modifier.fillMaxWidth().clickable {
            // Marked read before navigating, so the read state is requested even when no route is
            // found.
            viewModel.markAsRead(notification.id)
            // navigate throws for a route the graph lacks; runCatching swallows that, so the tap
            // then only marks the item read.
            target(notification)?.let { route -> runCatching { navController.navigate(route) } }
        }
    )
}

/** The route a notification opens: the post, conversation or follower its data names, or the update. */
private fun target(notification: Notification): String? {
    // Missing data is read as an empty object, and unparsable JSON also falls back to an empty
    // object.
    val data = runCatching { JSONObject(notification.data ?: "{}") }.getOrNull() ?: JSONObject()
    // Every top-level key and its value, passed as route arguments for conversation, post and
    // update.
    val extras = data.keys().asSequence().associateWith { data.get(it) }
    // Checked in order: a conversationId wins over a postId, then followerId, then the APP_UPDATE
    // type, then senderId. Data holding both conversationId and postId opens the conversation.
    val destination = when {
        data.has("conversationId") -> "conversation"
        data.has("postId") -> "post"
        // Follower and sender routes pass only userId, not the other data keys.
        data.has("followerId") -> return notificationRoute("profile", mapOf("userId" to data.get("followerId")))
        notification.type == info.garteria.app2.data.model.NotificationType.APP_UPDATE -> "update"
        // Only notifications whose data names nothing get here. A null senderId gives no route, so
        // a tap just marks the item read.
        notification.senderId != null -> return notificationRoute("profile", mapOf("userId" to notification.senderId))
        else -> return null
    }
    return notificationRoute(destination, extras)
}

@Composable
internal fun EmptyNotificationsContent() {
    // Shown by the list content when there are no notifications.
    EmptyState(icon = Icons.Default.NotificationsNone, title = "No notifications", message = "You're all caught up")
}

@Composable
internal fun LoadingIndicator() {
    // Centred spinner, used by the list content.
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}
