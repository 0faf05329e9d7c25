/*
 * Conversation list screen, plus two helpers the other messaging screens share: MqttWhileMessaging
 * ties the MQTT service to the messaging screens, and threadRoute builds thread routes.
 * MessagesScreen switches between active and archived lists with a tab index. It loads the
 * archived conversations only when that tab is selected, and it refreshes conversations on every
 * resume. Each row opens its thread and has a menu whose labels and actions flip on the
 * conversation's pinned, muted and archived flags. NewConversationDialog creates a direct or group
 * conversation and navigates into it from the view model's callback with the new id.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.navigation.NavController
import info.garteria.app2.AppRoutes
import info.garteria.app2.data.model.Conversation
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.MessagingViewModel

/**
 * Keeps the MQTT messaging service running while a messaging screen shows: started on entering,
 * stopped when the app leaves the messaging screens (not when it moves between them).
 */
@Composable
internal fun MqttWhileMessaging(navController: NavController, viewModel: MessagingViewModel) {
    // Keyed on the view model, so the service is started each time a messaging screen enters
    // composition.
    DisposableEffect(viewModel) {
        viewModel.startMqttService()
        onDispose {
            // The decision rests on the controller's destination at disposal time. A null
            // destination gives a null route, which stops the service unless AppRoutes.MESSAGING
            // contains null.
            if (navController.currentDestination?.route !in AppRoutes.MESSAGING) viewModel.stopMqttService()
        }
    }
}

/** The thread route of a conversation (the other user's id, or "-" for a group). */
internal fun threadRoute(conversation: Conversation) = "message_thread/${conversation.id}/${conversation.otherUserId ?: "-"}"

/** The conversations (and the archived ones): open, pin, mute, archive, leave, delete; start a direct or group conversation. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagesScreen(navController: NavController, viewModel: MessagingViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // 0 is Chats and 1 is Archived, matching the tab labels' order.
    var tab by remember { mutableIntStateOf(0) }
    var showNew by remember { mutableStateOf(false) }
    MqttWhileMessaging(navController, viewModel)
    // Back from a thread (or the app) the list is fetched again: what was sent and read there shows.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refreshConversations() }
    // Also runs for tab 0 without doing anything; it re-runs on every tab change, so each return
    // to Archived reloads that list.
    LaunchedEffect(tab) { if (tab == 1) viewModel.loadArchivedConversations() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (uiState.totalUnreadCount > 0) "Messages (${uiState.totalUnreadCount})" else "Messages") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    IconButton(onClick = { navController.navigate(AppRoutes.MESSAGE_SEARCH) }) { Icon(Icons.Default.Search, contentDescription = "Search messages") }
                    IconButton(onClick = viewModel::refreshConversations) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { showNew = true }) { Icon(Icons.Default.Add, contentDescription = "New conversation") }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Retry reloads the main conversation list, whichever tab is selected.
            uiState.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = viewModel::loadConversations) }
            TabRow(selectedTabIndex = tab) {
                listOf("Chats", "Archived").forEachIndexed { i, label -> Tab(selected = tab == i, onClick = { tab = i }, text = { Text(label) }) }
            }
            val list = if (tab == 0) uiState.conversations else uiState.archivedConversations
            // Hidden while loading, so the empty message does not flash before the first load
            // ends.
            if (list.isEmpty() && !uiState.isLoading) {
                EmptyState(Icons.Default.Forum, title = if (tab == 0) "No conversations yet" else "No archived conversations")
            }
            LazyColumn(Modifier.weight(1f)) {
                // Conversation ids are the item keys and must be unique in the list.
                items(list, key = { it.id }) { conversation -> ConversationRow(conversation, viewModel, navController) }
            }
        }
    }

    // The dialog calls the lambda when dismissed or after Create, which hides it again.
    if (showNew) NewConversationDialog(viewModel, navController) { showNew = false }
}

@Composable
private fun ConversationRow(conversation: Conversation, viewModel: MessagingViewModel, navController: NavController) {
    // Per-row menu state; because items are keyed by id, it stays with its conversation when the
    // list reorders.
    var menu by remember { mutableStateOf(false) }
    ListItem(
        modifier = Modifier.clickable { navController.navigate(threadRoute(conversation)) },
        leadingContent = { Icon(if (conversation.isGroup) Icons.Default.Group else Icons.Default.Person, contentDescription = null) },
        headlineContent = { Text(conversation.displayName) },
        supportingContent = { Text(conversation.lastMessage, maxLines = 1) },
        trailingContent = {
            Row {
                if (conversation.isPinned) Icon(Icons.Default.PushPin, contentDescription = "Pinned")
                if (conversation.isMuted) Icon(Icons.Default.VolumeOff, contentDescription = "Muted")
                // The badge shows only for a positive unread count; pinned and muted icons depend
                // only on their flags.
                if (conversation.unreadCount > 0) Badge { Text("${conversation.unreadCount}") }
                Box {
                    IconButton(onClick = { menu = true }) { Icon(Icons.Default.MoreVert, contentDescription = "Actions for ${conversation.displayName}") }
                    DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                        val id = conversation.id
                        // Labels and actions are chosen from the flags at composition time; e.g. a
                        // pinned conversation shows "Unpin", which calls unpinConversation.
                        listOf(
                            (if (conversation.isPinned) "Unpin" else "Pin") to { if (conversation.isPinned) viewModel.unpinConversation(id) else viewModel.pinConversation(id) },
                            (if (conversation.isMuted) "Unmute" else "Mute") to { if (conversation.isMuted) viewModel.unmuteConversation(id) else viewModel.muteConversation(id) },
                            (if (conversation.isArchived) "Unarchive" else "Archive") to { if (conversation.isArchived) viewModel.unarchiveConversation(id) else viewModel.archiveConversation(id) },
                            "Leave" to { viewModel.leaveConversation(id) },
                            "Delete" to { viewModel.deleteConversation(id) }
                        ).forEach { (label, action) -> DropdownMenuItem(text = { Text(label) }, onClick = { menu = false; action() }) }
                    }
                }
            }
        }
    )
}

/** A direct conversation with a user (by user id) or a group (name and member ids); opens it once created. */
@Composable
private fun NewConversationDialog(viewModel: MessagingViewModel, navController: NavController, onDismiss: () -> Unit) {
    // The three fields survive switching tabs; a typed group name stays in state but is ignored
    // for a direct conversation.
    var group by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var ids by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New conversation") },
        text = {
            Column {
                TabRow(selectedTabIndex = if (group) 1 else 0) {
                    Tab(selected = !group, onClick = { group = false }, text = { Text("Direct") })
                    Tab(selected = group, onClick = { group = true }, text = { Text("Group") })
                }
                if (group) OutlinedTextField(name, { name = it }, label = { Text("Group name") }, singleLine = true)
                // Create needs non-blank ids; a group also needs a non-blank name, while a direct
                // conversation needs at least one non-blank comma-separated piece.
                OutlinedTextField(ids, { ids = it }, label = { Text(if (group) "Member user IDs (comma-separated)" else "User ID") }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(
                enabled = ids.isNotBlank() && (if (group) name.isNotBlank() else ids.split(',').any { it.isNotBlank() }),
                onClick = {
                    val members = ids.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                    if (group) {
                        // Members are trimmed and empties dropped, e.g. "a, b,,c" becomes [a, b,
                        // c]. Groups open with "-" as the other user, matching threadRoute. The
                        // dialog closes right after the request, and navigation happens later, in
                        // the callback with the new id.
                        viewModel.createGroupConversation(name.trim(), members) { id -> navController.navigate("message_thread/$id/-") }
                    } else {
                        // Only the first member is used, e.g. "u1, u2" opens a conversation with
                        // u1; the enabled check ensures one non-empty piece exists.
                        viewModel.createDirectConversation(members.first()) { id -> navController.navigate("message_thread/$id/${members.first()}") }
                    }
                    onDismiss()
                }
            ) { Text("Create") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
