/*
 * Shows either the paged social feed or one selected post with its comments, and hosts every
 * dialog the feed can open. The view model's uiState decides which post is selected, whether the
 * create dialog or the delete confirmation is open, and which error or success message is showing.
 * The quote, mute, block, report and edit dialogs instead use target and flag states remembered
 * here. Those states are handed to SocialFeedScreenContent and read by the dialogs at the end of
 * SocialFeedScreen, so both sides share the same instances. A non-null postId loads that post from
 * the network and selects it, and back then leaves the screen instead of returning to the feed.
 */
package info.garteria.app2.ui.screens

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import info.garteria.app2.data.model.Post
import info.garteria.app2.data.model.TrendingHashtag
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.SocialFeedUiState
import info.garteria.app2.viewmodels.SocialFeedViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The social feed (For you / Following) with its dialogs; with [postId] (the `post` route of a
 * notification) it opens that post with its comments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialFeedScreen(
    navController: NavController,
    postId: String? = null,
    viewModel: SocialFeedViewModel = hiltViewModel()
) {
    // The State object is kept, not its value, so the remembered feed content below can read the
    // current uiState without being rebuilt.
    val uiState = viewModel.uiState.collectAsState()
    val forYouItems = viewModel.forYouFeed.collectAsLazyPagingItems()
    val followingItems = viewModel.followingFeed.collectAsLazyPagingItems()
    val context = LocalContext.current
    // Each dialog has a target state (a post id, user id, username or post) and a show flag, with
    // an empty string or null while unused.
    val quoteTargetPostId = remember { mutableStateOf("") }
    val quoteTargetPost = remember { mutableStateOf<Post?>(null) }
    val showQuotePostDialog = remember { mutableStateOf(false) }
    val muteTargetUserId = remember { mutableStateOf("") }
    val muteTargetUsername = remember { mutableStateOf("") }
    val showMuteConfirmDialog = remember { mutableStateOf(false) }
    val blockTargetUserId = remember { mutableStateOf("") }
    val blockTargetUsername = remember { mutableStateOf("") }
    val showBlockConfirmDialog = remember { mutableStateOf(false) }
    val reportTargetPostId = remember { mutableStateOf("") }
    val showReportReasonDialog = remember { mutableStateOf(false) }
    val editTargetPost = remember { mutableStateOf<Post?>(null) }
    val showEditPostDialog = remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    // Read once per recomposition; selected decides between the post detail and the feed in the
    // Scaffold body.
    val state = uiState.value
    val selected = state.selectedPost

    // Keyed on postId, so it reruns only when the route's post changes; only a successful fetch
    // selects the post, and a failure leaves the feed showing.
    LaunchedEffect(postId) {
        if (postId != null) viewModel.feedRepository.fetchPostFromNetwork(postId).onSuccess { viewModel.selectPost(it) }
    }
    // showSnackbar suspends until the snackbar goes away, so the message is cleared only after it
    // was shown; the clear changes the key to null, and that run does nothing.
    LaunchedEffect(state.successMessage) {
        state.successMessage?.let { snackbar.showSnackbar(it); viewModel.clearSuccessMessage() }
    }
    // With a deep-linked postId there is no feed selection to fall back to, so back pops the
    // route; otherwise a selected post is first cleared back to the feed.
    val onBack = { if (selected != null && postId == null) viewModel.clearSelectedPost() else navController.popBackStack() }
    // Enabled only in the case where onBack clears the selection, so in every other case the
    // system back goes to the navigation stack.
    BackHandler(enabled = selected != null && postId == null) { viewModel.clearSelectedPost() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (selected != null) "Post" else "Social") },
                navigationIcon = { IconButton(onClick = { onBack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = { IconButton(onClick = { navController.navigate("search?query=") }) { Icon(Icons.Filled.Search, contentDescription = "Search") } }
            )
        },
        floatingActionButton = {
            if (selected == null) FloatingActionButton(onClick = viewModel::openCreatePostDialog) { Icon(Icons.Filled.Add, contentDescription = "New post") }
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The message string is wrapped as AppError.Unknown for the banner; retry runs
            // whatever retryAction the state carries.
            state.errorMessage?.let { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError, onRetry = state.retryAction) }
            if (selected != null) {
                // The profile route uses the user id, or the username when the id is empty: userId
                // "" with username "u1" gives "profile/u1".
                PostDetail(selected, state, viewModel, onOpenProfile = { navController.navigate("profile/${selected.userId.ifEmpty { selected.username }}") })
            } else {
                // Rebuilt only when these keys change; uiState and the dialog states are passed as
                // holders, so the cached content still sees their latest values.
                val content = remember(forYouItems, followingItems, viewModel, navController) {
                    SocialFeedScreenContent(
                        forYouItems, followingItems, viewModel, context, navController, uiState,
                        quoteTargetPostId, quoteTargetPost, showQuotePostDialog,
                        muteTargetUserId, muteTargetUsername, showMuteConfirmDialog,
                        blockTargetUserId, blockTargetUsername, showBlockConfirmDialog,
                        reportTargetPostId, showReportReasonDialog, editTargetPost, showEditPostDialog
                    )
                }
                content(true)
            }
        }
    }

    // This is the only dialog whose visibility lives in the view model's state rather than in a
    // local flag.
    if (state.showCreatePostDialog) CreatePostDialog(state.isLoading, viewModel)
    if (showQuotePostDialog.value) {
        // The quoted post's text is shown above the field; TextInputDialog trims the input, then
        // calls onDismiss, which hides the dialog.
        TextInputDialog("Quote post", "Your comment", "", "Quote", quoteTargetPost.value?.content, onDismiss = { showQuotePostDialog.value = false }) {
            viewModel.quotePost(quoteTargetPostId.value, it)
        }
    }
    // Copied to a local val so the null check holds inside the lambda; the dialog needs both the
    // flag and a post to open.
    val editing = editTargetPost.value
    if (showEditPostDialog.value && editing != null) {
        TextInputDialog("Edit post", "Text", editing.content, "Save", null, onDismiss = { showEditPostDialog.value = false }) {
            viewModel.editPost(editing.id, it)
        }
    }
    // Open while a delete is pending; ConfirmDialog calls executeDeletePost first and
    // cancelDeletePost right after, and Cancel or an outside tap only cancels.
    state.pendingDeletePostId?.let {
        ConfirmDialog("Delete this post?", "Delete", onDismiss = viewModel::cancelDeletePost, onConfirm = viewModel::executeDeletePost)
    }
    // The title uses the username and the action uses the user id, so both targets must be set
    // before the flag.
    if (showMuteConfirmDialog.value) {
        ConfirmDialog("Mute @${muteTargetUsername.value}?", "Mute", onDismiss = { showMuteConfirmDialog.value = false }) {
            viewModel.muteUser(muteTargetUserId.value)
        }
    }
    // Same pattern as mute: the username is for display and the id goes to blockUser, with the
    // flag reset by onDismiss after confirming.
    if (showBlockConfirmDialog.value) {
        ConfirmDialog("Block @${blockTargetUsername.value}?", "Block", onDismiss = { showBlockConfirmDialog.value = false }) {
            viewModel.blockUser(blockTargetUserId.value)
        }
    }
    // The chosen reason string goes with the stored post id; the dialog starts at "Spam" each time
    // it opens.
    if (showReportReasonDialog.value) ReportReasonDialog(onDismiss = { showReportReasonDialog.value = false }) {
        viewModel.reportPost(reportTargetPostId.value, it)
    }
}

/** The For you / Following tabs; selecting one goes through the view model, which moves the indicator. */
@Composable
internal fun SocialFeedTabsContent(viewModel: SocialFeedViewModel, uiState: State<SocialFeedUiState>) {
    // The list order fixes the indices: 0 is For you and 1 is Following, matching selectedTab.
    listOf("For you", "Following").forEachIndexed { index, title ->
        Tab(selected = uiState.value.selectedTab == index, onClick = { viewModel.selectTab(index) }, text = { Text(title) })
    }
}

/** One feed tab: trending hashtags, then the paged posts, each row through FeedTabItemContent. */
@Composable
internal fun FeedTabContent(
    pagingItems: LazyPagingItems<Post>,
    currentTrending: List<TrendingHashtag>,
    isRefreshing: Boolean,
    trendingError: Boolean,
    onLoadTrending: () -> Unit,
    quotedPosts: Map<String, Post>,
    onFetchQuotedPost: (String) -> Unit,
    onFetchQuotedPostsBatch: (List<String>) -> Unit,
    onRefreshFeed: () -> Unit,
    onSelectPost: (Post) -> Unit,
    onToggleLike: (Post) -> Unit,
    onRepost: (Post) -> Unit,
    onQuote: (Post) -> Unit,
    onToggleBookmark: (Post) -> Unit,
    onAddReaction: (Post, String) -> Unit,
    onShare: (Post) -> Unit,
    onPinToHome: (Post) -> Unit,
    onCopyLink: (Post) -> Unit,
    onMute: (Post) -> Unit,
    onBlock: (Post) -> Unit,
    onReport: (Post) -> Unit,
    onEdit: (Post) -> Unit,
    onConfirmDelete: (Post) -> Unit,
    onOpenProfile: (Post) -> Unit,
    onSearchTag: (String) -> Unit,
    onOpenProfileByUsername: (String) -> Unit,
    onOpenPost: (Post) -> Unit,
    onVotePoll: (Post, String) -> Unit,
    currentUserId: String?,
) {
    // Built once per composition with all callbacks; the LazyColumn below calls it with each row
    // index.
    val row = FeedTabItemContent(
        pagingItems, quotedPosts, onFetchQuotedPost, onSelectPost, onRepost, onQuote, onToggleLike, onToggleBookmark,
        onAddReaction, onShare, onPinToHome, onCopyLink, onMute, onBlock, onReport, onEdit, onConfirmDelete,
        onOpenProfile, onSearchTag, onOpenProfileByUsername, onOpenPost, onVotePoll, currentUserId
    )
    // Trending chips scroll sideways in one row; the retry chip comes first when trending failed
    // to load.
    Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        if (trendingError) AssistChip(onClick = onLoadTrending, label = { Text("Trending unavailable · Retry") })
        // A tag with 12 posts reads "#kotlin · 12"; tapping it runs onSearchTag with the bare tag.
        currentTrending.forEach { tag -> AssistChip(onClick = { onSearchTag(tag.tag) }, label = { Text("#${tag.tag} · ${tag.postCount}") }) }
        // Calls the view model's refresh and also reloads the paged items from the start, so both
        // trending and posts update.
        IconButton(onClick = { onRefreshFeed(); pagingItems.refresh() }) { Icon(Icons.Filled.Refresh, contentDescription = "Refresh feed") }
    }
    // The spinner shows only while nothing is loaded; a refresh over existing items keeps the list
    // visible.
    if (isRefreshing && pagingItems.itemCount == 0) CircularProgressIndicator(Modifier.padding(16.dp))
    LazyColumn(Modifier.fillMaxSize()) {
        // The prefetch runs as the first lazy item and receives the item scope of that row.
        val prefetch = QuotedPostsPrefetchItem(pagingItems, quotedPosts, onFetchQuotedPostsBatch)
        item { prefetch(this) }
        // Rows are addressed by index with no keys, so pagingItems decides what each index holds.
        items(pagingItems.itemCount) { index -> row(this, index) }
        // Suppressed during a refresh, so the spinner and "No posts yet" never show together.
        if (pagingItems.itemCount == 0 && !isRefreshing) item { Text("No posts yet", Modifier.padding(16.dp)) }
    }
}

/** The fetch the prefetch row runs: the quoted posts of the loaded items that are not known yet, in one batch. */
internal fun batchFetchQuotedPosts(
    pagingItems: LazyPagingItems<Post>,
    onFetchQuotedPostsBatch: (List<String>) -> Unit,
    quotedPosts: Map<String, Post>,
): suspend CoroutineScope.() -> Unit = {
    val ids = pagingItems.itemSnapshotList.items.mapNotNull { it.quotePostId }.filter { it !in quotedPosts }.distinct()
    if (ids.isNotEmpty()) onFetchQuotedPostsBatch(ids)
}

/** The selected post with its comments, a field to add one, and the owner's pin. */
@Composable
private fun PostDetail(post: Post, state: SocialFeedUiState, viewModel: SocialFeedViewModel, onOpenProfile: () -> Unit) {
    // The comment draft is held by this composable, not by the view model.
    var comment by remember { mutableStateOf("") }
    // Reruns when the quoted id or the known quoted posts change, so QuotedPostFetchEffect sees
    // the current map after each fetch lands.
    LaunchedEffect(post.quotePostId, state.quotedPosts) {
        QuotedPostFetchEffect(post, state.quotedPosts, viewModel::fetchQuotedPost).fetchIfMissing()
    }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            // Falls back to the username when there is no display name; tapping it opens the
            // profile.
            Text(post.displayName ?: post.username, style = MaterialTheme.typography.titleMedium, modifier = Modifier.clickable(onClick = onOpenProfile))
            Text(post.content, style = MaterialTheme.typography.bodyLarge)
            // The quoted post appears only once its id is in quotedPosts; until then nothing is
            // drawn for it.
            post.quotePostId?.let { state.quotedPosts[it] }?.let { Text("@${it.username}: ${it.content}", style = MaterialTheme.typography.bodySmall) }
            // The if expression is the right operand of +, so a pinned post reads "3 likes · 1
            // comments · pinned".
            Text("${post.likeCount} likes · ${post.commentCount} comments" + if (post.isPinned) " · pinned" else "", style = MaterialTheme.typography.bodySmall)
            // Offered only on the current user's own post while it is not yet pinned.
            if (post.userId == viewModel.getCurrentUserId() && !post.isPinned) TextButton(onClick = { viewModel.pinPost(post.id) }) { Text("Pin to profile") }
            HorizontalDivider()
            Text("Comments", style = MaterialTheme.typography.titleSmall)
        }
        // Comments are keyed by id, so the ids must be unique within the list, or LazyColumn
        // throws.
        items(state.comments, key = { it.id }) { c ->
            Row(Modifier.fillMaxWidth()) {
                Column(Modifier.weight(1f)) {
                    Text("@${c.username}", style = MaterialTheme.typography.labelMedium)
                    Text(c.content)
                }
                // The heart shows the liked state and the count, as in "♥ 4"; toggling goes
                // through the view model by comment id.
                TextButton(onClick = { viewModel.toggleCommentLike(c.id) }) { Text((if (c.isLiked) "♥ " else "♡ ") + c.likeCount) }
            }
        }
        item {
            Row {
                OutlinedTextField(comment, { comment = it }, label = { Text("Add a comment") }, modifier = Modifier.weight(1f))
                // The field is cleared right after addComment is called, whatever its outcome;
                // Send stays disabled for blank text, but the text is sent untrimmed.
                TextButton(onClick = { viewModel.addComment(post.id, comment); comment = "" }, enabled = comment.isNotBlank()) { Text("Send") }
            }
        }
    }
}

/** New post: text (its #words are the hashtags), optional poll options, media picked on the device. */
@Composable
private fun CreatePostDialog(isLoading: Boolean, viewModel: SocialFeedViewModel) {
    // The dialog's fields live only while it is composed, so every opening starts empty.
    var content by remember { mutableStateOf("") }
    var poll by remember { mutableStateOf("") }
    val media = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val context = LocalContext.current
    // Picked URIs are appended to those already chosen; a cancelled pick returns an empty list and
    // adds nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { media.value = media.value + it }
    // Post only calls createPost and stays disabled while loading or blank; closing is left to the
    // view model's showCreatePostDialog.
    AlertDialog(
        onDismissRequest = viewModel::closeCreatePostDialog,
        title = { Text("New post") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // At post time hashtags are taken from this text with #(\w+), keeping duplicates:
                // "Go #a #b_c #a!" gives [a, b_c, a], and no match sends null.
                OutlinedTextField(content, { content = it }, label = { Text("What's happening?") }, modifier = Modifier.fillMaxWidth())
                // At post time lines are trimmed and blank ones dropped; fewer than two left sends
                // no poll. For example, "Yes", a blank line and " No " give [Yes, No].
                OutlinedTextField(poll, { poll = it }, label = { Text("Poll options (one per line)") }, modifier = Modifier.fillMaxWidth())
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each thumbnail gets the whole media state, not just its URI, together with
                    // its index.
                    items(media.value.size) { index -> MediaThumbnailItem(index, media, isLoading, context) }
                    item { IconButton(onClick = { picker.launch("*/*") }) { Icon(Icons.Filled.AddPhotoAlternate, contentDescription = "Add media") } }
                }
            }
        },
        confirmButton = {
            TextButton(enabled = content.isNotBlank() && !isLoading, onClick = {
                val options = poll.lines().map { it.trim() }.filter { it.isNotEmpty() }
                viewModel.createPost(
                    content.trim(),
                    pollOptions = options.takeIf { it.size >= 2 },
                    hashtags = Regex("#(\\w+)").findAll(content).map { it.groupValues[1] }.toList().ifEmpty { null },
                    mediaUrls = media.value.map { it.toString() }.ifEmpty { null }
                )
            }) { Text("Post") }
        },
        dismissButton = { TextButton(onClick = viewModel::closeCreatePostDialog) { Text("Cancel") } }
    )
}

/** A dialog that takes one text; [context] is shown above the field (the quoted post). */
@Composable
internal fun TextInputDialog(title: String, label: String, initial: String, confirm: String, context: String?, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // initial is read only when the dialog enters composition; it leaves composition when hidden,
    // so each opening starts from the current initial.
    var text by remember { mutableStateOf(initial) }
    // Confirm is enabled only for non-blank text, passes on the trimmed text, and then calls
    // onDismiss, so callers reset their flag there.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // Shown only when a context text is given, for example the quoted post.
                context?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                OutlinedTextField(text, { text = it }, label = { Text(label) }, modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = { TextButton(enabled = text.isNotBlank(), onClick = { onConfirm(text.trim()); onDismiss() }) { Text(confirm) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * A title-only dialog; confirm runs onConfirm and then onDismiss, so the caller's reset runs after
 * every confirm too.
 */
@Composable
internal fun ConfirmDialog(title: String, confirm: String, onDismiss: () -> Unit, onConfirm: () -> Unit) = AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(title) },
    confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text(confirm) } },
    dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
)

@Composable
private fun ReportReasonDialog(onDismiss: () -> Unit, onReport: (String) -> Unit) {
    // Starts at "Spam", so Report always has a reason to send.
    var reason by remember { mutableStateOf("Spam") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Report post") },
        text = {
            Column {
                // Both the whole row and the radio button set the reason, so a tap anywhere on the
                // line selects it.
                listOf("Spam", "Harassment", "Misinformation", "Other").forEach { r ->
                    Row(Modifier.fillMaxWidth().selectable(reason == r) { reason = r }, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                        RadioButton(selected = reason == r, onClick = { reason = r })
                        Text(r)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onReport(reason); onDismiss() }) { Text("Report") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
