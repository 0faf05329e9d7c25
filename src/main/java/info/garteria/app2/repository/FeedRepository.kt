/*
 * Wraps ApiService calls for the feed, posts and comments, and returns each outcome as a Result
 * built by the safeApiCall, safeApiCallUnit or safeRawApiCall helpers. Paged feed access goes
 * through a Pager, while getFeed takes an explicit offset and limit. Comment reactions return a
 * failure without making any network call.
 */
package info.garteria.app2.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import info.garteria.app2.data.model.Comment
import info.garteria.app2.data.model.CreateCommentRequest
import info.garteria.app2.data.model.CreatePostRequest
import info.garteria.app2.data.model.FeedResponse
import info.garteria.app2.data.model.Post
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class FeedRepository @Inject constructor(
    private val apiService: ApiService,
) {
    /**
     * The factory lambda builds a new FeedPagingSource on every invalidation, because Paging
     * cannot reuse a source once it is invalidated. Pages hold 20 posts and no placeholders.
     */
    fun getFeedPaged(): Flow<PagingData<Post>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            enablePlaceholders = false,
        ),
        pagingSourceFactory = { FeedPagingSource(apiService) },
    ).flow

    /**
     * The default limit of 20 matches the pager's page size, so getFeed(0) covers the same range
     * as the first paged load.
     */
    suspend fun getFeed(offset: Int = 0, limit: Int = 20): Result<FeedResponse> =
        safeRawApiCall { apiService.getFeed(offset, limit) }

    suspend fun createPost(
        content: String,
        imageUrl: String? = null,
    ): Result<Post> = safeApiCall {
        apiService.createPost(CreatePostRequest(content, imageUrl))
    }

    suspend fun reactToPost(postId: String, action: String): Result<Unit> =
        safeApiCallUnit {
            // The match is exact and case-sensitive, so "Like", "unlike" or "" all end up in
            // unlikePost.
            if (action == "like") {
                apiService.reactToPost(postId)
            } else {
                apiService.unlikePost(postId)
            }
        }

    suspend fun getComments(postId: String): Result<List<Comment>> =
        safeApiCall { apiService.getComments(postId) }

    suspend fun createComment(
        postId: String,
        content: String,
    ): Result<Comment> =
        safeApiCall {
            apiService.createComment(
                CreateCommentRequest(
                    postId = postId,
                    content = content,
                )
            )
        }

    /**
     * Both arguments are ignored, and callers receive an AppError.Server.BadRequest even though no
     * request was sent.
     */
    suspend fun reactToComment(commentId: String, action: String): Result<Unit> =
        Result.failure(
            AppErrorException(AppError.Server.BadRequest("Comment reactions not yet supported"))
        )
}
