package info.garteria.app2.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import info.garteria.app2.data.model.Post
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeRawApiCall

/**
 * Pages the social feed from the server by offset: the key is the offset of the page's first post.
 * feedType "following" reads the followed users' feed, anything else the main feed. A page ends
 * the feed when the server says hasMore is false or sends no posts.
 */
class FeedPagingSource(
    private val apiService: ApiService,
    private val feedType: String = "all"
) : PagingSource<Int, Post>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Post> {
        // A prepend key is the exclusive end of the page before it; the others are its start.
        val key = params.key ?: 0
        val offset = if (params is LoadParams.Prepend) maxOf(0, key - params.loadSize) else key
        val limit = if (params is LoadParams.Prepend) minOf(params.loadSize, key) else params.loadSize
        val result = safeRawApiCall {
            if (feedType == "following") apiService.getFollowingFeed(offset, limit)
            else apiService.getFeed(offset, limit)
        }
        return result.fold(
            onSuccess = { page ->
                LoadResult.Page(
                    data = page.posts,
                    prevKey = if (offset == 0) null else offset,
                    nextKey = if (page.hasMore && page.posts.isNotEmpty()) offset + page.posts.size else null
                )
            },
            onFailure = { LoadResult.Error(it) }
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Post>): Int? =
        state.anchorPosition?.let { anchor -> state.closestPageToPosition(anchor)?.let { it.prevKey ?: 0 } }
}
