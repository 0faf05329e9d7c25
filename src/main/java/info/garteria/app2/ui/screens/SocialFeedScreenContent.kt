/*
 * Renders the social feed screen as a composable function object: a tab row on top and, below it,
 * the feed for whichever tab the UI state marks as selected. Reading uiState.value during
 * composition makes the content recompose when the view model publishes a new state. Each feed
 * action either calls the view model directly or works locally. Local work means navigating,
 * sharing, copying a link, or writing into the caller-supplied MutableState holders. For the mute,
 * block, report, edit and quote actions, the target is written first and its paired show flag is
 * then set to true.
 */
package info.garteria.app2.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems
import info.garteria.app2.data.model.Post
import info.garteria.app2.viewmodels.SocialFeedUiState
import info.garteria.app2.viewmodels.SocialFeedViewModel

/**
 * The MutableState holders come in target-and-flag groups, for example muteTargetUserId with
 * muteTargetUsername and showMuteConfirmDialog; this class only writes them, so the caller owns
 * them and decides what a true flag triggers.
 */
internal class SocialFeedScreenContent(
    private val forYouItems: LazyPagingItems<Post>,
    private val followingItems: LazyPagingItems<Post>,
    private val viewModel: SocialFeedViewModel,
    private val context: Context,
    private val navController: NavController,
    private val uiState: State<SocialFeedUiState>,
    private val quoteTargetPostId: MutableState<String>,
    private val quoteTargetPost: MutableState<Post?>,
    private val showQuotePostDialog: MutableState<Boolean>,
    private val muteTargetUserId: MutableState<String>,
    private val muteTargetUsername: MutableState<String>,
    private val showMuteConfirmDialog: MutableState<Boolean>,
    private val blockTargetUserId: MutableState<String>,
    private val blockTargetUsername: MutableState<String>,
    private val showBlockConfirmDialog: MutableState<Boolean>,
    private val reportTargetPostId: MutableState<String>,
    private val showReportReasonDialog: MutableState<Boolean>,
    private val editTargetPost: MutableState<Post?>,
    private val showEditPostDialog: MutableState<Boolean>,
) : @Composable (Boolean) -> Unit {
    @Composable
    override fun invoke(visible: Boolean) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The selected tab index and the tab widgets both come from the same uiState, so a tab
            // change made through the view model moves the indicator and swaps the feed in one
            // recomposition.
            TabRow(
                selectedTabIndex = uiState.value.selectedTab,
                modifier = Modifier.fillMaxWidth(),
            ) { SocialFeedTabsContent(viewModel, uiState) }

            // Only index 0 maps to the "for you" paging source; every other index falls through to
            // the following source, so both selectedTab 1 and 2 show followingItems.
            val currentPagingItems = if (uiState.value.selectedTab == 0) forYouItems else followingItems

            // Callbacks pass the post's current flags (isLiked, isBookmarked) so the view model
            // can flip them. Mute, block and profile navigation fall back to the username when
            // userId is empty: userId "" with username "u1" opens "profile/u1". Tag searches
            // prefix the tag with %23, the URL-encoded '#', giving "search?query=%23news" for tag
            // "news". A poll vote is sent only when pollId is non-null. currentUserId becomes an
            // empty string when the view model returns null.
            FeedTabContent(
                pagingItems = currentPagingItems,
                currentTrending = uiState.value.trendingHashtags,
                isRefreshing = uiState.value.isRefreshing,
                trendingError = uiState.value.trendingError,
                onLoadTrending = { viewModel.loadTrending() },
                quotedPosts = uiState.value.quotedPosts,
                onFetchQuotedPost = { id -> viewModel.fetchQuotedPost(id) },
                onFetchQuotedPostsBatch = { ids -> viewModel.fetchQuotedPostsBatch(ids) },
                onRefreshFeed = { viewModel.refreshFeed() },
                onSelectPost = { post -> viewModel.selectPost(post) },
                onToggleLike = { post -> viewModel.toggleLike(post.id, post.isLiked) },
                onRepost = { post -> viewModel.repost(post.id) },
                onQuote = {
                    quoteTargetPostId.value = it.id
                    quoteTargetPost.value = it
                    showQuotePostDialog.value = true
                },
                onToggleBookmark = { post ->
                    viewModel.toggleBookmark(post.id, post.isBookmarked)
                },
                onAddReaction = { post, emoji ->
                    viewModel.addReaction(post.id, emoji)
                },
                onShare = { post ->
                    val shareIntent =
                        android.content
                            .Intent()
                            .apply {
                                // ACTION_SEND with a text/plain type lets any app that accepts
                                // plain text appear in the chooser built below.
                                action = android.content.Intent.ACTION_SEND
                                type = "text/plain"
                                // The shared text is the post content, then a blank line, then a
                                // link ending in the post id, so receivers that ignore the subject
                                // still get both.
                                putExtra(
                                    android.content.Intent.EXTRA_TEXT,
                                    "${post.content}\n\nhttps://app.example/post/${post.id}"
                                )
                                // The subject extra is only used by targets that support one, such
                                // as mail apps; the chooser wrapper forces the picker instead of
                                // reusing a default app.
                                putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this post on Sample App")
                            }
                    context.startActivity(android.content.Intent.createChooser(shareIntent, "Share post"))
                },
                onPinToHome = { viewModel.pinToHome(it.id) },
                onCopyLink = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Post link", "https://app.example/post/${it.id}"))
                    Toast.makeText(context, "Link copied", Toast.LENGTH_SHORT).show()
                },
                onMute = { post ->
                    // Posts without a user id are targeted by username instead
                    muteTargetUserId.value = post.userId.ifEmpty { post.username }
                    muteTargetUsername.value = post.username
                    showMuteConfirmDialog.value = true
                },
                onBlock = { post ->
                    blockTargetUserId.value = post.userId.ifEmpty { post.username }
                    blockTargetUsername.value = post.username
                    showBlockConfirmDialog.value = true
                },
                onReport = { post ->
                    reportTargetPostId.value = post.id
                    showReportReasonDialog.value = true
                },
                onEdit = { post ->
                    editTargetPost.value = post
                    showEditPostDialog.value = true
                },
                onConfirmDelete = { post ->
                    viewModel.confirmDeletePost(post.id)
                },
                onOpenProfile = { post ->
                    navController.navigate("profile/${post.userId.ifEmpty { post.username }}")
                },
                onSearchTag = { tag ->
                    navController.navigate("search?query=%23$tag")
                },
                onOpenProfileByUsername = { username ->
                    navController.navigate("profile/$username")
                },
                onOpenPost = { post ->
                    viewModel.selectPost(post)
                },
                onVotePoll = { post, optionId ->
                    post.pollId?.let { viewModel.votePoll(it, optionId) }
                },
                currentUserId = viewModel.getCurrentUserId() ?: ""
            )
        }
    }
}
