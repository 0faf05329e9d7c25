/*
 * Holds the state of a social feed screen and turns user actions into calls on the feed
 * repository. One MutableStateFlow of SocialFeedUiState is the shared state. Most actions launch a
 * coroutine in viewModelScope, await a Result from the repository, and write a modified copy of
 * the state back. On failure they set errorMessage and, when the error is retryable, a retryAction
 * lambda that calls the same method again with the same arguments. The selected tab and the open
 * post's id are also kept in SavedStateHandle, so after process death the tab is restored and init
 * reloads the post and its comments.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.Post
import info.garteria.app2.repository.FeedRepositoryWithCache
import info.garteria.app2.util.extractAppError
import info.garteria.app2.util.isRetryable
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Hilt builds this view model and passes in the repository, the session manager and a
 * SavedStateHandle that belongs to this view model's saved state.
 */
@HiltViewModel
class SocialFeedViewModel @Inject constructor(
    internal val feedRepository: FeedRepositoryWithCache,
    private val sessionManager: EncryptedSessionManager,
    private val savedStateHandle: androidx.lifecycle.SavedStateHandle,
) : ViewModel() {

    // === SavedStateHandle keys ===
    companion object {
        /**
         * The selected tab index is stored under this key; the _uiState initializer reads it once
         * and selectTab writes it.
         */
        private const val KEY_SELECTED_TAB = "social_feed_selected_tab"
        /**
         * The open post's id is stored under this key. selectPost sets it, clearSelectedPost
         * removes it, and init reads it to reopen the post.
         */
        private const val KEY_SELECTED_POST_ID = "social_feed_selected_post_id"
    }

    /**
     * Every update reads _uiState.value and assigns a copy, so each change replaces the whole
     * state object. The tab starts at the saved index, or 0 when nothing was saved.
     */
    private val _uiState = MutableStateFlow(
        SocialFeedUiState(
            selectedTab = savedStateHandle[KEY_SELECTED_TAB] ?: 0
        )
    )
    /**
     * The UI gets a read-only view; only this class can assign new states.
     */
    val uiState: StateFlow<SocialFeedUiState> = _uiState.asStateFlow()

    // Paged feeds, cached in viewModelScope so they survive config changes
    val forYouFeed: Flow<PagingData<Post>> = feedRepository.getFeedPaged().cachedIn(viewModelScope)
    /**
     * Each feed flow is built once, when the view model is created. cachedIn shares the loaded
     * pages among collectors until viewModelScope is cancelled.
     */
    val followingFeed: Flow<PagingData<Post>> = feedRepository.getFollowingFeedPaged().cachedIn(viewModelScope)

    /**
     * Passes the session manager's answer straight through, so the result is null whenever the
     * manager has no user id.
     */
    fun getCurrentUserId(): String? = sessionManager.getCurrentUserId()

    /**
     * Kotlin runs property initializers and init blocks in textual order, so _uiState and both
     * feeds already exist before refreshFeed and loadTrending use them.
     */
    init {
        refreshFeed()
        loadTrending()

        // Restore post detail if app was killed while viewing one
        val savedPostId = savedStateHandle.get<String>(KEY_SELECTED_POST_ID)
        // Only the id survives in SavedStateHandle, so the Post object must be fetched again;
        // nothing happens when no post was open.
        if (savedPostId != null) {
            loadPostDetail(savedPostId)
        }
    }

    // === TAB NAVIGATION ===

    fun selectTab(index: Int) {
        // Saving the index lets the _uiState initializer restore the tab after process death; the
        // state copy updates the UI now.
        savedStateHandle[KEY_SELECTED_TAB] = index
        _uiState.value = _uiState.value.copy(selectedTab = index)
    }

    // === FEED ACTIONS ===

    fun refreshFeed() {
        // isRefreshing is set before the repository call and cleared on both outcomes. Success
        // also clears errorMessage and retryAction, so a successful retry removes the earlier
        // error.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isRefreshing = true)

            val result = feedRepository.refreshFeed()

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    isRefreshing = false,
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { refreshFeed() } } else null
                )
            }.onSuccess {
                _uiState.value = _uiState.value.copy(
                    isRefreshing = false,
                    errorMessage = null,
                    retryAction = null
                )
            }
        }
    }

    /**
     * A null visibility is sent to the repository as "public". The retry lambda passes the
     * original, possibly null, visibility, so a retry maps it the same way.
     */
    fun createPost(content: String, imageUrl: String? = null, replyToId: String? = null, quotePostId: String? = null, pollOptions: List<String>? = null, visibility: String? = null, hashtags: List<String>? = null, locationName: String? = null, mediaUrls: List<String>? = null) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            val result = feedRepository.createPost(content, imageUrl, replyToId, quotePostId, pollOptions, visibility ?: "public", hashtags, locationName, mediaUrls)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) {
                        { createPost(content, imageUrl, replyToId, quotePostId, pollOptions, visibility, hashtags, locationName, mediaUrls) }
                    } else null
                )
            }.onSuccess {
                // Success closes the create-post dialog but leaves errorMessage and retryAction as
                // they were.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    showCreatePostDialog = false
                )
            }
        }
    }

    /**
     * Sets no isLoading flag. On success it sets a confirmation message, then calls refreshFeed,
     * which launches its own coroutine.
     */
    fun repost(postId: String) {
        viewModelScope.launch {
            val result = feedRepository.repost(postId)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { repost(postId) } } else null
                )
            }.onSuccess {
                _uiState.value = _uiState.value.copy(successMessage = "Reposted!")
                refreshFeed()
            }
        }
    }

    /**
     * Reuses the repository's createPost with only content and quotePostId, so every other
     * parameter takes whatever default createPost declares. Success only clears isLoading.
     */
    fun quotePost(postId: String, commentary: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            val result = feedRepository.createPost(content = commentary, quotePostId = postId)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { quotePost(postId, commentary) } } else null
                )
            }.onSuccess {
                _uiState.value = _uiState.value.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * currentlyLiked is the state before the tap. The retry lambda reuses that same value instead
     * of reading the post again.
     */
    fun toggleLike(postId: String, currentlyLiked: Boolean) {
        viewModelScope.launch {
            val result = toggleLikeRequest(currentlyLiked, postId)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { toggleLike(postId, currentlyLiked) } } else null
                )
            }.onSuccess {
                // Success - repository will update the post in Room database
                // The Flow will automatically emit the updated post
            }
        }
    }

    /**
     * The repository's return value is not examined here, so this method changes no UI state.
     */
    fun toggleBookmark(postId: String, currentlyBookmarked: Boolean) {
        viewModelScope.launch {
            feedRepository.toggleBookmark(postId, currentlyBookmarked)
        }
    }

    fun addReaction(postId: String, reactionCode: String) {
        viewModelScope.launch {
            val result = feedRepository.addReaction(postId, reactionCode)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { addReaction(postId, reactionCode) } } else null
                )
            }.onSuccess {
                // Success clears successMessage rather than setting one.
                _uiState.value = _uiState.value.copy(successMessage = null)
            }
        }
    }

    /**
     * A failure sets only errorMessage; no retryAction is assigned.
     */
    fun removeReaction(postId: String, reactionCode: String) {
        viewModelScope.launch {
            val result = feedRepository.removeReaction(postId, reactionCode)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage
                )
            }
        }
    }

    // === COMMENTS ===

    fun loadComments(postId: String) {
        // The loaded list replaces comments wholesale. isLoading is the same flag that createPost,
        // quotePost and editPost use.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            val result = feedRepository.getComments(postId)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { loadComments(postId) } } else null
                )
            }.onSuccess { comments ->
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    comments = comments
                )
            }
        }
    }

    /**
     * On success, loadComments launches a separate coroutine, so the refreshed list arrives after
     * this one finishes.
     */
    fun addComment(postId: String, content: String) {
        viewModelScope.launch {
            val result = feedRepository.createComment(postId, content)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) { { addComment(postId, content) } } else null
                )
            }.onSuccess {
                // Reload comments to show the new one
                loadComments(postId)
            }
        }
    }

    /**
     * Flips the like locally first, then asks the repository. The snapshot in current is what a
     * failure restores.
     */
    fun toggleCommentLike(commentId: String) {
        viewModelScope.launch {
            // Optimistic update: toggle like immediately for snappy UX
            val current = _uiState.value.comments
            val optimistic = current.map { c ->
                if (c.id == commentId) {
                    val newLiked = !c.isLiked
                    // Example: a comment with likeCount 3 that is not liked becomes 4 and liked. A
                    // liked comment at 0 stays 0, because coerceAtLeast keeps the count from going
                    // negative.
                    c.copy(
                        likeCount = if (newLiked) c.likeCount + 1 else (c.likeCount - 1).coerceAtLeast(0),
                        isLiked = newLiked
                    )
                } else c
            }
            // The UI shows the optimistic list before the network call suspends this coroutine.
            _uiState.value = _uiState.value.copy(comments = optimistic)

            val result = feedRepository.toggleCommentLike(commentId)

            result.onFailure { exception ->
                val appError = extractAppError(exception)
                // Revert optimistic update on failure + show error
                _uiState.value = _uiState.value.copy(
                    comments = current,
                    errorMessage = appError.userMessage
                )
            }.onSuccess {
                // Reload from server to sync true like count
                val postId = _uiState.value.selectedPost?.id
                // The reload uses the selected post's id. With no post selected, the optimistic
                // counts stay as they are.
                if (postId != null) loadComments(postId)
            }
        }
    }

    // === QUOTED POST FETCHING ===

    /**
     * Fetches a quoted post from the network unless it is already in quotedPosts.
     * Results are stored in UI state quotedPosts map for recomposition.
     */
    fun fetchQuotedPost(postId: String) {
        // Posts already in the map are never refetched. A failed fetch adds no entry, so a later
        // call tries again.
        if (_uiState.value.quotedPosts.containsKey(postId)) return
        viewModelScope.launch {
            val result = feedRepository.fetchPostFromNetwork(postId)
            result.onSuccess { post ->
                _uiState.value = _uiState.value.copy(
                    quotedPosts = _uiState.value.quotedPosts + (postId to post)
                )
            }
            // Errors are ignored
        }
    }

    /**
     * Batch-fetches the quoted posts that aren't in quotedPosts yet in a single call.
     */
    fun fetchQuotedPostsBatch(postIds: List<String>) {
        // Example: with "b" already cached, the ids [a, b, a] reduce to [a]. An empty result
        // returns before any coroutine starts.
        val existing = _uiState.value.quotedPosts
        val toFetch = postIds.filter { !existing.containsKey(it) }.distinct()
        if (toFetch.isEmpty()) return

        viewModelScope.launch {
            val fetched = feedRepository.fetchPostsBatch(toFetch)
            // quotedPosts is read again after the suspend so entries added in the meantime are
            // kept; on a duplicate key, the value from fetched wins.
            if (fetched.isNotEmpty()) {
                _uiState.value = _uiState.value.copy(
                    quotedPosts = _uiState.value.quotedPosts + fetched
                )
            }
        }
    }

    // === SELECTED POST ===

    fun selectPost(post: Post) {
        // Stores the id first so the post can be reopened after process death, then shows the post
        // and starts loading its comments.
        savedStateHandle[KEY_SELECTED_POST_ID] = post.id
        _uiState.value = _uiState.value.copy(selectedPost = post)
        loadComments(post.id)
    }

    fun clearSelectedPost() {
        // Removing the key stops init from reopening this post. Clearing comments keeps the next
        // post from briefly showing this post's comments.
        savedStateHandle.remove<String>(KEY_SELECTED_POST_ID)
        _uiState.value = _uiState.value.copy(
            selectedPost = null,
            comments = emptyList()
        )
    }

    // === CREATE POST DIALOG ===

    fun openCreatePostDialog() {
        _uiState.value = _uiState.value.copy(showCreatePostDialog = true)
    }

    fun closeCreatePostDialog() {
        _uiState.value = _uiState.value.copy(showCreatePostDialog = false)
    }

    // === DELETE POST ===

    /** Show delete confirmation dialog for the given post. */
    fun confirmDeletePost(postId: String) {
        // A non-null pendingDeletePostId marks a delete that is waiting for confirmation.
        _uiState.value = _uiState.value.copy(pendingDeletePostId = postId)
    }

    /** Dismiss the delete confirmation dialog. */
    fun cancelDeletePost() {
        _uiState.value = _uiState.value.copy(pendingDeletePostId = null)
    }

    /** Execute the delete and refresh the feed. */
    fun executeDeletePost() {
        // The pending id is read and cleared before launching, so a second call returns at the
        // elvis and sends no second delete.
        val postId = _uiState.value.pendingDeletePostId ?: return
        _uiState.value = _uiState.value.copy(pendingDeletePostId = null)
        viewModelScope.launch {
            val result = feedRepository.deletePost(postId)
            // Success clears selectedPost and starts a feed refresh. Failure sets only
            // errorMessage, with no retry.
            result.onSuccess {
                _uiState.value = _uiState.value.copy(
                    selectedPost = null
                )
                refreshFeed()
            }.onFailure { e ->
                val appError = extractAppError(e)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage
                )
            }
        }
    }

    // === EDIT POST ===

    fun editPost(postId: String, content: String) {
        // Success makes up to two state writes: first the flags and message, then the selected
        // post's content.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)
            val result = feedRepository.editPost(postId, content)
            result.onSuccess {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    successMessage = "Post updated"
                )
                // Update selectedPost in-memory to reflect edit immediately
                val current = _uiState.value.selectedPost
                // Only the content field of the selected post is replaced; its other fields keep
                // their earlier values until something reloads them.
                if (current != null) {
                    _uiState.value = _uiState.value.copy(
                        selectedPost = current.copy(content = content)
                    )
                }
                // Also refresh feed in background for consistency
                refreshFeed()
            }.onFailure { e ->
                val appError = extractAppError(e)
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = appError.userMessage,
                    retryAction = if (appError.isRetryable) {
                        { editPost(postId, content) }
                    } else null
                )
            }
        }
    }

    // === PIN POST TO PROFILE ===

    fun pinPost(postId: String) {
        // Fire-and-forget: success changes no state, and failures only set errorMessage.
        viewModelScope.launch {
            feedRepository.pinPost(postId).onFailure { e ->
                val appError = extractAppError(e)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage
                )
            }
        }
    }

    // === PIN POST TO HOME ===

    fun pinToHome(postId: String) {
        // Works the same way as pinPost but calls the home-pin endpoint.
        viewModelScope.launch {
            feedRepository.pinToHome(postId).onFailure { e ->
                val appError = extractAppError(e)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage
                )
            }
        }
    }

    // === POLL VOTING ===

    fun votePoll(pollId: String, optionId: String) {
        // The vote's result is not written to state here; only a failure message is.
        viewModelScope.launch {
            feedRepository.votePoll(pollId, optionId).onFailure { e ->
                val appError = extractAppError(e)
                _uiState.value = _uiState.value.copy(
                    errorMessage = appError.userMessage
                )
            }
        }
    }

    // === TRENDING HASHTAGS ===

    fun loadTrending() {
        // A failure empties the list and sets trendingError, so the UI can tell an error apart
        // from a successful empty result.
        viewModelScope.launch {
            val result = feedRepository.getTrendingHashtags()
            result.onFailure {
                _uiState.value = _uiState.value.copy(trendingHashtags = emptyList(), trendingError = true)
            }.onSuccess { hashtags ->
                _uiState.value = _uiState.value.copy(trendingHashtags = hashtags, trendingError = false)
            }
        }
    }

    // === MESSAGES ===

    fun clearError() {
        // Clearing retryAction together with the message keeps an old retry from staying attached
        // to a dismissed error.
        _uiState.value = _uiState.value.copy(errorMessage = null, retryAction = null)
    }

    fun clearSuccessMessage() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }

    // === MUTE / BLOCK / REPORT ===

    /** Mute a user. */
    fun muteUser(userId: String) {
        // Each of these three moderation actions sets a fixed success message or the error's
        // userMessage, and none sets a retry.
        viewModelScope.launch {
            feedRepository.muteUser(userId).onSuccess {
                _uiState.value = _uiState.value.copy(successMessage = "User muted")
            }.onFailure { e ->
                _uiState.value = _uiState.value.copy(errorMessage = extractAppError(e).userMessage)
            }
        }
    }

    /** Block a user. */
    fun blockUser(userId: String) {
        viewModelScope.launch {
            feedRepository.blockUser(userId).onSuccess {
                _uiState.value = _uiState.value.copy(successMessage = "User blocked")
            }.onFailure { e ->
                _uiState.value = _uiState.value.copy(errorMessage = extractAppError(e).userMessage)
            }
        }
    }

    /** Report a post. */
    fun reportPost(postId: String, reason: String) {
        viewModelScope.launch {
            feedRepository.reportPost(postId, reason).onSuccess {
                _uiState.value = _uiState.value.copy(successMessage = "Report submitted")
            }.onFailure { e ->
                _uiState.value = _uiState.value.copy(errorMessage = extractAppError(e).userMessage)
            }
        }
    }

    // === PRIVATE ===

    private fun loadPostDetail(postId: String) {
        // getPostById returns a nullable Post. When it is null the state is left unchanged and no
        // comments are loaded.
        viewModelScope.launch {
            val post = feedRepository.getPostById(postId)
            if (post != null) {
                _uiState.value = _uiState.value.copy(selectedPost = post)
                loadComments(postId)
            }
        }
    }
}
