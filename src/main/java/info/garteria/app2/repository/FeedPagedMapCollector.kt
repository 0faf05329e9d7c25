package info.garteria.app2.repository

import androidx.paging.PagingData
import androidx.paging.map

import info.garteria.app2.data.local.entity.PostEntity
import info.garteria.app2.data.local.entity.toPost
import info.garteria.app2.data.model.Post

import kotlinx.coroutines.flow.FlowCollector

// Maps each page of cached entities to posts before passing it on.
class FeedPagedMapCollector(
    private val collector: FlowCollector<PagingData<Post>>
) : FlowCollector<PagingData<PostEntity>> {
    /**
     * Each emitted page is converted item by item with toPost; pages pass through in upstream
     * order.
     */
    override suspend fun emit(value: PagingData<PostEntity>) {
        collector.emit(value.map { it.toPost() })
    }
}
