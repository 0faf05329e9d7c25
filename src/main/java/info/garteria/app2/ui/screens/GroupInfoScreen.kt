/*
 * Shows one group conversation's details, taken from MessagingViewModel's shared uiState. Media is
 * fetched straight from apiService into local state, and the invite code comes from
 * messagingRepository. GroupInfoActionsItem and GroupInfoMediaTabs build the action row and the
 * tab strip as composable lambdas, which are then called by hand with currentComposer. Below those
 * come the members, and then the media filtered by the selected tab. The add-member and invite
 * dialogs are drawn after the Scaffold and toggled by local state. showInviteDialog is passed into
 * the action row so that row can open the invite dialog.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.AppRoutes
import info.garteria.app2.data.model.ConversationMediaResponse
import info.garteria.app2.data.model.ConversationMember
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.MessagingViewModel

/** A quick action of group info: an icon button with its label under it. */
@Composable
internal fun QuickActionButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    // The label doubles as the icon's content description, so the visible text and the accessible
    // name always match.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        IconButton(onClick = onClick) { Icon(icon, contentDescription = label) }
        Text(label, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * A group's info: its members and their roles (admins add, remove and change roles), search, mute,
 * invite, leave, and the conversation's media in three tabs (Media, Files, Links), each opening the
 * media viewer.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupInfoScreen(navController: NavController, conversationId: String, viewModel: MessagingViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // Prefers the entry in the loaded list. When the id isn't there, it falls back to
    // currentConversation, whose id is not checked against conversationId.
    val conversation = uiState.conversations.find { it.id == conversationId } ?: uiState.currentConversation
    // Only the roles "owner" and "admin" unlock the admin controls. A null conversation or role
    // gives false.
    val isAdmin = conversation?.role == "owner" || conversation?.role == "admin"
    // Kept as a MutableState object, not a delegated var, so it can be handed to
    // GroupInfoActionsItem, which can set it.
    val showInviteDialog = remember { mutableStateOf(false) }
    // 0 is Media, 1 is Files, and any higher value is Links. The same state object is shared with
    // GroupInfoMediaTabs, which changes it.
    val selectedMediaTab = remember { mutableIntStateOf(0) }
    var showAdd by remember { mutableStateOf(false) }
    // Media lives only in this composition, not in the view model, so it is fetched again when
    // conversationId changes or the screen is opened again.
    var media by remember { mutableStateOf(emptyList<ConversationMediaResponse.MediaItem>()) }
    var mediaError by remember { mutableStateOf<String?>(null) }
    MqttWhileMessaging(navController, viewModel)
    LaunchedEffect(conversationId) {
        // Opens the conversation only when it is missing from the list. The check uses uiState as
        // it stood when the effect started.
        if (uiState.conversations.none { it.id == conversationId }) viewModel.openConversation(conversationId)
        // Thrown errors give the exception's message. A non-success response gives its code, so a
        // 404 shows "Couldn't load media (404)". A successful response with a null body or null
        // media shows an empty list.
        runCatching { viewModel.apiService.getConversationMedia(conversationId) }.fold(
            { r -> if (r.isSuccessful) { media = r.body()?.data?.media.orEmpty(); mediaError = null } else mediaError = "Couldn't load media (${r.code()})" },
            { mediaError = "Couldn't load media: ${it.message}" }
        )
    }
    // Rebuilt only when conversation or isAdmin change. showInviteDialog is the same remembered
    // object on every rebuild.
    val actions = remember(conversation, isAdmin) {
        GroupInfoActionsItem(navController, conversation, viewModel, conversationId, isAdmin, showInviteDialog)
    }
    // Built once with no keys. This works because it only keeps the remembered tab state, whose
    // value it reads and sets itself.
    val tabs = remember { GroupInfoMediaTabs(selectedMediaTab) }
    // For items of type image, video, pdf and link, tab 0 shows image and video, tab 1 shows pdf
    // and tab 2 shows link. Any type outside those three groups, such as audio, lands in Files.
    val shownMedia = media.filter {
        when (selectedMediaTab.intValue) {
            0 -> it.type == "image" || it.type == "video"
            1 -> it.type != "image" && it.type != "video" && it.type != "link"
            else -> it.type == "link"
        }
    }

    // Leave sends leaveConversation and navigates to MESSAGES at once, popping the back stack down
    // to HOME, without waiting for the result.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(conversation?.displayName ?: "Group info") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    if (isAdmin) IconButton(onClick = { showAdd = true }) { Icon(Icons.Default.PersonAdd, contentDescription = "Add member") }
                    IconButton(onClick = {
                        viewModel.leaveConversation(conversationId)
                        navController.navigate(AppRoutes.MESSAGES) { popUpTo(AppRoutes.HOME) }
                    }) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Leave group") }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Only media errors are kept locally. View model errors show here with a dismiss and
            // no retry.
            uiState.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError) }
            // weight(1f) lets the list take the height left below the banner.
            LazyColumn(Modifier.weight(1f)) {
                // Uses memberCount from the conversation, not the size of its members list; with
                // no conversation it shows 0.
                item { Text("${conversation?.memberCount ?: 0} members", Modifier.padding(16.dp), style = MaterialTheme.typography.titleSmall) }
                // The actions lambda takes this item's scope as its receiver. It is called by hand
                // with the current composer and a change-flags value of 0.
                item { actions(this, currentComposer, 0) }
                // The signed-in user's own row shows their role, or "member" when the role is
                // unknown.
                item {
                    ListItem(
                        leadingContent = { Icon(Icons.Default.Person, contentDescription = null) },
                        headlineContent = { Text("You") },
                        supportingContent = { Text(conversation?.role ?: "member") }
                    )
                }
                // Members are keyed by userId; each MemberRow keeps its own menu state.
                items(conversation?.members.orEmpty(), key = { it.userId }) { member -> MemberRow(member, isAdmin, viewModel, conversationId) }
                // The tab lambda is called the same way inside the TabRow, with the selected index
                // read from the shared tab state.
                item { TabRow(selectedTabIndex = selectedMediaTab.intValue) { tabs(currentComposer, 0) } }
                // The media error shows above the media rows; the list may be empty when the fetch
                // failed.
                mediaError?.let { err -> item { Text(err, Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error) } }
                // Media rows are keyed by messageId, so two items from one message would break
                // LazyColumn's rule of unique keys.
                items(shownMedia, key = { it.messageId }) { item ->
                    val open = remember(item) { MediaItemNavigation(navController, conversationId, item) }
                    // The headline falls back from fileName to mediaUrls to the type string.
                    ListItem(
                        modifier = Modifier.clickable(onClick = open),
                        leadingContent = {
                            Icon(when (item.type) { "link" -> Icons.Default.Link; "image", "video" -> Icons.Default.Image; else -> Icons.Default.AttachFile }, contentDescription = null)
                        },
                        headlineContent = { Text(item.fileName ?: item.mediaUrls ?: item.type) },
                        supportingContent = { Text(item.mimeType ?: item.type) }
                    )
                }
            }
        }
    }

    // userId is remembered inside this branch, so it resets each time the dialog opens. It leaves
    // composition when showAdd turns false.
    if (showAdd) {
        var userId by remember { mutableStateOf("") }
        // Confirm is disabled for blank input. It sends the trimmed id as a one-element list and
        // closes the dialog without waiting.
        AlertDialog(
            onDismissRequest = { showAdd = false },
            title = { Text("Add member") },
            text = { OutlinedTextField(userId, { userId = it }, label = { Text("User ID") }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = userId.isNotBlank(), onClick = {
                    viewModel.addGroupMembers(conversationId, listOf(userId.trim()))
                    showAdd = false
                }) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { showAdd = false }) { Text("Cancel") } }
        )
    }
    // The effect sits inside this branch, so each opening of the dialog generates a new invite
    // code.
    if (showInviteDialog.value) {
        // A null code shows "…" until generateInvite returns.
        var code by remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) {
            // Success shows the returned value itself; failure shows "Failed: " followed by the
            // exception's message.
            code = viewModel.messagingRepository.generateInvite(conversationId).fold({ it }, { "Failed: ${it.message}" })
        }
        AlertDialog(
            onDismissRequest = { showInviteDialog.value = false },
            title = { Text("Invite code") },
            text = { Text(code ?: "…") },
            confirmButton = { TextButton(onClick = { showInviteDialog.value = false }) { Text("Done") } }
        )
    }
}

/**
 * Only admins get a menu, and never on the owner's row. The menu toggles a member between admin
 * and member, or removes them.
 */
@Composable
private fun MemberRow(member: ConversationMember, isAdmin: Boolean, viewModel: MessagingViewModel, conversationId: String) {
    // Each row has its own menu flag, so opening one member's menu leaves the others closed.
    var menu by remember { mutableStateOf(false) }
    ListItem(
        leadingContent = { Icon(Icons.Default.Person, contentDescription = null) },
        headlineContent = { Text(member.nickname ?: member.displayName ?: member.userId) },
        supportingContent = { Text(member.role) },
        trailingContent = {
            if (isAdmin && !member.isOwner) Box {
                // The description names the member by displayName, or by userId when there is no
                // display name.
                IconButton(onClick = { menu = true }) { Icon(Icons.Default.MoreVert, contentDescription = "Manage ${member.displayName ?: member.userId}") }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    // An admin's menu offers "Make member"; anyone else's offers "Make admin".
                    val newRole = if (member.isAdmin) "member" else "admin"
                    // The menu closes first, then the role change is sent without waiting for a
                    // result.
                    DropdownMenuItem(text = { Text("Make $newRole") }, onClick = { menu = false; viewModel.changeGroupMemberRole(conversationId, member.userId, newRole) })
                    // Removal is sent at once, with no confirmation step.
                    DropdownMenuItem(text = { Text("Remove") }, onClick = { menu = false; viewModel.removeGroupMember(conversationId, member.userId) })
                }
            }
        }
    )
}
