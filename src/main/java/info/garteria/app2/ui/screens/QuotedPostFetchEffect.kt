package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.Post

/**
 * Requests the post quoted by [post] when it is not yet in [quotedPosts].
 */
internal class QuotedPostFetchEffect(
    private val post: Post,
    private val quotedPosts: Map<String, Post>,
    private val onFetchQuotedPost: (String) -> Unit,
) {
    fun fetchIfMissing() {
        // Posts that quote nothing return without a request.
        val qId = post.quotePostId ?: return
        // A quote already in the map is not requested again.
        if (quotedPosts[qId] == null) {
            onFetchQuotedPost(qId)
        }
    }
}
