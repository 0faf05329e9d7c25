/*
 * Exposes a flow of cached post entity pages as a flow of post pages, converting each page as it
 * is collected.
 */
package info.garteria.app2.repository

import androidx.paging.PagingData

import info.garteria.app2.data.local.entity.PostEntity
import info.garteria.app2.data.model.Post

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FeedPagedMapFlow(
    private val flow: Flow<PagingData<PostEntity>>
) : Flow<PagingData<Post>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Post>>) {
        // Each collect call collects the source again, wrapping the caller's collector.
        flow.collect(FeedPagedMapCollector(collector))
    }
}
