/*
 * Gives a lazy list an item that draws nothing and only starts a coroutine, which runs a
 * remembered batch fetcher of quoted posts and restarts each time the loaded item count changes.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.paging.compose.LazyPagingItems
import info.garteria.app2.data.model.Post

/**
 * List item that restarts the batch fetch of quoted posts whenever the loaded item count changes.
 */
internal class QuotedPostsPrefetchItem(
    private val pagingItems: LazyPagingItems<Post>,
    private val quotedPosts: Map<String, Post>,
    private val onFetchQuotedPostsBatch: (List<String>) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        item: LazyItemScope,
    ) {
        // Read during composition so that a new count from loaded pages reaches the effect key.
        val itemCount = pagingItems.itemCount
        // The fetcher is rebuilt only when the paging items, the quoted-post map or the callback
        // change.
        val fetcher =
            remember(
                pagingItems,
                quotedPosts,
                onFetchQuotedPostsBatch,
            ) {
                batchFetchQuotedPosts(
                    pagingItems,
                    onFetchQuotedPostsBatch,
                    quotedPosts,
                )
            }
        // Only itemCount is a key, so a rebuilt fetcher alone does not restart the coroutine.
        LaunchedEffect(itemCount, fetcher)
    }
}
