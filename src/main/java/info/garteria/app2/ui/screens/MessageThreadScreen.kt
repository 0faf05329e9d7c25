/*
 * Shows one conversation, driven by MessagingViewModel's uiState and a set of remembered local
 * flags: composer text, open menu, message being forwarded, location dialog and in-thread search.
 * While composed, it keeps MQTT running and holds the conversation open in the view model, so
 * currentMessages, typingUsers and the message statuses refer to conversationId. Effects keyed on
 * the visible message count mark the thread read and scroll either to the notification's target
 * message, once, or to the newest message. Reply and edit are modes held in the view model; the
 * send button calls editMessage or sendMessage depending on the edit mode. MessageBubble draws
 * each message and LocationDialog collects coordinates.
 */
package info.garteria.app2.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.MessagingViewModel
import kotlinx.coroutines.launch

/**
 * One conversation: its messages (live over MQTT while open), sending text, a location or an
 * attachment; reply, edit, delete, forward, react and pin through a message's menu; the typing
 * indicator; search within the conversation. messageId (from a notification) scrolls to that message.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageThreadScreen(
    navController: NavController,
    conversationId: String,
    otherUserId: String?,
    messageId: String? = null,
    viewModel: MessagingViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    var text by remember { mutableStateOf("") }
    // Holds the message whose menu is open; menus compare by id, so at most one is expanded at a
    // time.
    var menuFor by remember { mutableStateOf<DirectMessage?>(null) }
    // Non-null while the forward dialog is shown; it holds the message to forward.
    var forwarding by remember { mutableStateOf<DirectMessage?>(null) }
    var showLocation by remember { mutableStateOf(false) }
    var searching by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // GetContent hands back null when the user leaves the picker without choosing, and then
    // nothing is uploaded.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { viewModel.uploadAndSendAttachment(context, conversationId, it) }
    }
    MqttWhileMessaging(navController, viewModel)
    // Same pairing as the open/close in the media viewer: changing conversationId closes the old
    // conversation before the new one is opened.
    DisposableEffect(conversationId) {
        viewModel.openConversation(conversationId)
        onDispose { viewModel.closeConversation() }
    }
    val conversation = uiState.currentConversation
    // "-" is the route's placeholder for groups (see threadRoute); in that case, or with no
    // argument, the id falls back to the loaded conversation's otherUserId.
    val other = otherUserId?.takeIf { it != "-" } ?: conversation?.otherUserId
    // Deleted messages are removed first, so every index used for scrolling counts only the rows
    // the LazyColumn actually shows.
    val messages = uiState.currentMessages.filter { !it.isDeleted }
    // What shows is read: the unread ones are marked whenever the list changes.
    LaunchedEffect(messages.size) { if (messages.isNotEmpty()) viewModel.markConversationAsRead(conversationId) }
    // remember(messageId) resets the flag when a different target id arrives, so each target is
    // scrolled to once.
    var targetShown by remember(messageId) { mutableStateOf(false) }
    // With target "m5" at index 3 of 10 messages: found is 3, the flag is set, and the list
    // scrolls to 3. When an 11th message arrives, found is -1 and the list scrolls to lastIndex
    // 10. A null or missing id also goes to the last message, and an empty list (lastIndex -1)
    // does not scroll at all.
    LaunchedEffect(messages.size, messageId) {
        val found = if (targetShown) -1 else messages.indexOfFirst { it.id == messageId }
        if (found >= 0) targetShown = true
        val target = found.takeIf { it >= 0 } ?: messages.lastIndex
        if (target >= 0) listState.scrollToItem(target)
    }
    // Entering edit mode fills the composer with that message's text; a null editingMessage leaves
    // the text alone, and the cancel and send buttons clear it instead.
    LaunchedEffect(uiState.editingMessage) { uiState.editingMessage?.let { text = it.content.orEmpty() } }
    val typing = uiState.typingUsers.values.filter { it.conversationId == conversationId }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(conversation?.displayName ?: "Conversation")
                        val status = when {
                            // Typing wins over presence; e.g. users a and b give "a, b typing…"
                            // (joinToString's default ", " separator).
                            typing.isNotEmpty() -> typing.joinToString { it.username } + " typing…"
                            other != null && other in uiState.onlineUsers -> "online"
                            else -> null
                        }
                        status?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
                    }
                },
                navigationIcon = { BackButton(navController) },
                actions = {
                    IconButton(onClick = { searching = !searching; viewModel.clearSearch() }) { Icon(Icons.Default.Search, contentDescription = "Search in conversation") }
                    if (conversation?.isGroup == true) {
                        IconButton(onClick = { navController.navigate("group_info/$conversationId") }) { Icon(Icons.Default.Info, contentDescription = "Group info") }
                    }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The view model's raw error text is wrapped in AppError.Unknown for the banner.
            uiState.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError) }
            if (searching) {
                // Typing searches the messages on the device; the keyboard's search asks the server, in this conversation.
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it; viewModel.searchMessages(it) },
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    placeholder = { Text("Search this conversation") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { viewModel.searchMessagesGlobal(query, conversationId) })
                )
                // Only results whose conversationId is this conversation are listed here.
                uiState.searchResults.filter { it.conversationId == conversationId }.forEach { found ->
                    ListItem(
                        modifier = Modifier.clickable {
                            searching = false
                            // The index is looked up among the visible messages; a result that is
                            // not loaded or was deleted closes the search without scrolling.
                            scope.launch { messages.indexOfFirst { it.id == found.id }.takeIf { it >= 0 }?.let { listState.scrollToItem(it) } }
                        },
                        headlineContent = { Text(found.content.orEmpty()) },
                        supportingContent = { Text(found.senderName ?: found.senderId) }
                    )
                }
            }
            if (uiState.isUploading) LinearProgressIndicator(Modifier.fillMaxWidth())
            LazyColumn(Modifier.weight(1f), state = listState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Message ids are the item keys; Compose requires them to be unique in the list.
                items(messages, key = { it.id }) { message ->
                    val mine = message.senderId == viewModel.currentUserId
                    Box(Modifier.fillMaxWidth().padding(horizontal = 8.dp), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                        // For the user's own messages, the live status from messageStatuses (its
                        // enum name lowercased) takes precedence over the stored deliveryStatus;
                        // others get null and so no status footer. A message with media opens the
                        // media viewer on tap, while any other message opens its menu.
                        MessageBubble(
                            message = message,
                            showSender = !mine && conversation?.isGroup == true,
                            repliedTo = message.replyToId?.let { id -> uiState.currentMessages.find { it.id == id } },
                            status = if (mine) (uiState.messageStatuses[message.id]?.name?.lowercase() ?: message.deliveryStatus) else null,
                            onClick = {
                                if (message.mediaUrls != null) navController.navigate("media_viewer/$conversationId/${message.id}") else menuFor = message
                            },
                            onLongClick = { menuFor = message }
                        )
                        // Every row has its own menu, but only the one whose id matches menuFor is
                        // expanded.
                        DropdownMenu(expanded = menuFor?.id == message.id, onDismissRequest = { menuFor = null }) {
                            // Edit is offered only for the user's own text messages, and "Delete
                            // for everyone" only for their own messages; the other actions appear
                            // on every message.
                            val actions = buildList {
                                add("Reply" to { viewModel.setReplyingTo(message) })
                                if (mine && message.messageType == "text") add("Edit" to { viewModel.setEditingMessage(message) })
                                add("Forward" to { forwarding = message })
                                add("React 👍" to { viewModel.addReaction(conversationId, message.id, "👍") })
                                add("Pin" to { viewModel.pinMessage(conversationId, message.id) })
                                add("Delete for me" to { viewModel.deleteMessage(conversationId, message.id) })
                                if (mine) add("Delete for everyone" to { viewModel.deleteMessage(conversationId, message.id, "everyone") })
                            }
                            // menuFor is cleared before the action runs, so the menu closes even
                            // when the action opens the forward dialog.
                            actions.forEach { (label, action) -> DropdownMenuItem(text = { Text(label) }, onClick = { menuFor = null; action() }) }
                        }
                    }
                }
            }
            // Read into locals so both smart-cast and the send button's click sees the mode of
            // this composition.
            val replying = uiState.replyingToMessage
            val editing = uiState.editingMessage
            if (replying != null || editing != null) {
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // e.g. a reply to a message with no sender name and content "hi" reads
                    // "Replying to : hi"; edit mode takes precedence if both are set.
                    Text(
                        if (editing != null) "Editing message" else "Replying to ${replying?.senderName ?: ""}: ${replying?.content.orEmpty()}",
                        modifier = Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.labelMedium
                    )
                    // The composer is cleared only when leaving edit mode; a reply draft keeps its
                    // text.
                    IconButton(onClick = { viewModel.cancelReplyOrEdit(); if (editing != null) text = "" }) { Icon(Icons.Default.Close, contentDescription = "Cancel") }
                }
            }
            Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { picker.launch("*/*") }) { Icon(Icons.Default.AttachFile, contentDescription = "Attach") }
                IconButton(onClick = { showLocation = true }) { Icon(Icons.Default.Place, contentDescription = "Send location") }
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it; viewModel.onUserTyping() },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Message") }
                )
                // Disabled for empty or whitespace-only text; the text is cleared after either
                // call.
                IconButton(enabled = text.isNotBlank(), onClick = {
                    if (editing != null) viewModel.editMessage(conversationId, editing.id, text) else viewModel.sendMessage(conversationId, text)
                    text = ""
                }) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send") }
            }
        }
    }

    // Lists every loaded conversation except this one; picking one forwards the message to that
    // single target and closes the dialog.
    forwarding?.let { message ->
        AlertDialog(
            onDismissRequest = { forwarding = null },
            title = { Text("Forward to") },
            text = {
                Column {
                    uiState.conversations.filter { it.id != conversationId }.forEach { target ->
                        Text(target.displayName, Modifier.fillMaxWidth().clickable {
                            viewModel.forwardMessage(conversationId, message.id, listOf(target.id))
                            forwarding = null
                        }.padding(12.dp))
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { forwarding = null }) { Text("Cancel") } }
        )
    }
    // Coordinates reach sendLocationMessage only through the dialog's Send button, which requires
    // valid values.
    if (showLocation) LocationDialog(onDismiss = { showLocation = false }) { lat, lon -> viewModel.sendLocationMessage(conversationId, lat, lon) }
}

/**
 * Draws a card at 80% of the row width with separate tap and long-press callbacks. Its lines are,
 * in order: optional sender, forwarded origin, a one-line quote of the replied-to message, the
 * body and a footer.
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun MessageBubble(
    message: DirectMessage,
    showSender: Boolean,
    repliedTo: DirectMessage?,
    status: String?,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    Card(Modifier.fillMaxWidth(0.8f).combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        Column(Modifier.padding(8.dp)) {
            if (showSender) Text(message.senderName ?: message.senderId, style = MaterialTheme.typography.labelMedium)
            message.forwardedFrom?.let { Text("Forwarded from $it", style = MaterialTheme.typography.labelSmall) }
            repliedTo?.let { Text("↪ ${it.content.orEmpty()}", style = MaterialTheme.typography.labelSmall, maxLines = 1) }
            when {
                // The location check comes first, so a location message shows its content even
                // when it also has media URLs.
                message.messageType == "location" -> Text("📍 ${message.content.orEmpty()}")
                message.mediaUrls != null -> Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.AttachFile, contentDescription = null)
                    Text(message.fileName ?: message.content.orEmpty())
                }
                else -> Text(message.content.orEmpty())
            }
            // e.g. an edited message with status "read" gives "edited · read"; with neither value
            // the footer is empty and not drawn.
            val footer = listOfNotNull(if (message.editedAt != null) "edited" else null, status).joinToString(" · ")
            if (footer.isNotEmpty()) Text(footer, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Latitude and longitude of the location to send. */
@Composable
private fun LocationDialog(onDismiss: () -> Unit, onSend: (Double, Double) -> Unit) {
    // The fields hold raw strings, which the confirm button parses again on every recomposition.
    var lat by remember { mutableStateOf("") }
    var lon by remember { mutableStateOf("") }
    // Send is enabled only when latitude parses within -90..90 and longitude within -180..180,
    // e.g. "91" or "abc" keeps it disabled; this is what the non-null assertions in its click
    // depend on, and the dialog dismisses itself after sending.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Send location") },
        text = {
            Column {
                OutlinedTextField(lat, { lat = it }, label = { Text("Latitude") }, singleLine = true)
                OutlinedTextField(lon, { lon = it }, label = { Text("Longitude") }, singleLine = true)
            }
        },
        confirmButton = {
            val la = lat.toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
            val lo = lon.toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
            TextButton(enabled = la != null && lo != null, onClick = { onSend(la!!, lo!!); onDismiss() }) { Text("Send") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
