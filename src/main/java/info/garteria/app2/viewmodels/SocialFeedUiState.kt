package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.Comment
import info.garteria.app2.data.model.Post
import info.garteria.app2.data.model.TrendingHashtag

/**
 * Every field has a default, so SocialFeedUiState() is the idle starting state; retryAction is a
 * lambda, so equals compares it by reference.
 */
data class SocialFeedUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val retryAction: (() -> Unit)? = null,
    val successMessage: String? = null,
    val selectedTab: Int = 0,
    val selectedPost: Post? = null,
    val comments: List<Comment> = emptyList(),
    val showCreatePostDialog: Boolean = false,
    val trendingHashtags: List<TrendingHashtag> = emptyList(),
    val trendingError: Boolean = false,
    val quotedPosts: Map<String, Post> = emptyMap(),
    val pendingDeletePostId: String? = null
)
