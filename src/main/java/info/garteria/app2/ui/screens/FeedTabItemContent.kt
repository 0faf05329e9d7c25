/*
 * Renders one row of a paged feed as an EnhancedPostCard. The list builds a FeedTabItemContent
 * with the paging items, a cache of quoted posts keyed by id, the user id and many per-action
 * callbacks, then calls it with each row index. For each loaded post it asks for a missing quoted
 * post once, binds every post-specific callback to that post and hands everything to the card.
 * Quoted posts appear only after the caller puts them into the map and builds a new instance with
 * it.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import info.garteria.app2.data.model.Post
import info.garteria.app2.ui.components.feed.EnhancedPostCard

/**
 * Holds a snapshot of quotedPosts taken at construction, so a newly fetched quote shows only once
 * the caller builds a new instance with the updated map.
 */
internal class FeedTabItemContent(
    private val pagingItems: LazyPagingItems<Post>,
    private val quotedPosts: Map<String, Post>,
    private val onFetchQuotedPost: (String) -> Unit,
    private val onReplyClick: (Post) -> Unit,
    private val onRepostClick: (Post) -> Unit,
    private val onQuoteClick: (Post) -> Unit,
    private val onLikeClick: (Post) -> Unit,
    private val onBookmarkClick: (Post) -> Unit,
    private val onReactClick: (Post, String) -> Unit,
    private val onShareClick: (Post) -> Unit,
    private val onPinToHomeClick: (Post) -> Unit,
    private val onCopyLinkClick: (Post) -> Unit,
    private val onMuteUserClick: (Post) -> Unit,
    private val onBlockUserClick: (Post) -> Unit,
    private val onReportPostClick: (Post) -> Unit,
    private val onEditPostClick: (Post) -> Unit,
    private val onDeletePostClick: (Post) -> Unit,
    private val onUserClick: (Post) -> Unit,
    private val onHashtagClick: (String) -> Unit,
    private val onMentionClick: (String) -> Unit,
    private val onPostClick: (Post) -> Unit,
    private val onPollVote: (Post, String) -> Unit,
    private val currentUserId: String?,
) {
    /**
     * Takes the row's LazyItemScope without using it; index must be within the bounds of
     * pagingItems.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Reading pagingItems at an index tells Paging that the row was accessed, which can
        // trigger loading. A placeholder row reads as null and renders nothing.
        pagingItems[index]?.let { post ->
            // Load the quoted post when it is not cached yet
            LaunchedEffect(post.quotePostId) {
                // The effect is keyed only on quotePostId, so it runs once per id per row. If the
                // fetch fails and the map never gains the id, it is not retried until the row
                // leaves and re-enters composition.
                if (post.quotePostId != null && !quotedPosts.containsKey(post.quotePostId)) {
                    onFetchQuotedPost(post.quotePostId)
                }
            }
            val poll = post.poll
            // Stays null, so the card gets no quoted post, while the post has no quote id or the
            // cache lacks it.
            val quoted = post.quotePostId?.let { quotedPosts[it] }
            // Any non-null threadRootId marks the post as a threaded reply, even if the root is
            // the post itself.
            val threadedReply = post.threadRootId != null
            // Each wrapper is remembered under the post and its callback, so it is reused across
            // recompositions and rebuilt only when either changes, for example when paging
            // delivers a new Post instance.
            val onReply = remember(post, onReplyClick) { { onReplyClick(post) } }
            val onRepost = remember(post, onRepostClick) { { onRepostClick(post) } }
            val onQuote = remember(post, onQuoteClick) { { onQuoteClick(post) } }
            val onLike = remember(post, onLikeClick) { { onLikeClick(post) } }
            val onBookmark = remember(post, onBookmarkClick) { { onBookmarkClick(post) } }
            // Reactions and poll votes keep the card's string argument and add the post as the
            // first parameter.
            val onReact = remember(post, onReactClick) { { emoji: String -> onReactClick(post, emoji) } }
            val onShare = remember(post, onShareClick) { { onShareClick(post) } }
            val onPinToHome = remember(post, onPinToHomeClick) { { onPinToHomeClick(post) } }
            val onCopyLink = remember(post, onCopyLinkClick) { { onCopyLinkClick(post) } }
            val onMuteUser = remember(post, onMuteUserClick) { { onMuteUserClick(post) } }
            val onBlockUser = remember(post, onBlockUserClick) { { onBlockUserClick(post) } }
            val onReportPost = remember(post, onReportPostClick) { { onReportPostClick(post) } }
            val onEditPost = remember(post, onEditPostClick) { { onEditPostClick(post) } }
            val onDeletePost = remember(post, onDeletePostClick) { { onDeletePostClick(post) } }
            val onUser = remember(post, onUserClick) { { onUserClick(post) } }
            val onPost = remember(post, onPostClick) { { onPostClick(post) } }
            val onPollOption = remember(post, onPollVote) { { optionId: String -> onPollVote(post, optionId) } }
            EnhancedPostCard(
                post = post,
                onReplyClick = onReply,
                onRepostClick = onRepost,
                onQuoteClick = onQuote,
                onLikeClick = onLike,
                onBookmarkClick = onBookmark,
                onReactClick = onReact,
                onShareClick = onShare,
                onPinToHomeClick = onPinToHome,
                onCopyLinkClick = onCopyLink,
                onMuteUserClick = onMuteUser,
                onBlockUserClick = onBlockUser,
                onReportPostClick = onReportPost,
                onEditPostClick = onEditPost,
                onDeletePostClick = onDeletePost,
                onUserClick = onUser,
                onHashtagClick = onHashtagClick,
                onMentionClick = onMentionClick,
                onPostClick = onPost,
                onPollOptionClick = onPollOption,
                quotedPost = quoted,
                poll = poll,
                isThreadedReply = threadedReply,
                currentUserId = currentUserId,
            )
        }
    }
}
