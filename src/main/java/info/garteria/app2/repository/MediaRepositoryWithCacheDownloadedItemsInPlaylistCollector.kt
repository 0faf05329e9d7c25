/*
 * Turns each list of media entities emitted upstream into a list of domain media items and passes
 * it straight to the wrapped downstream collector.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.MediaItemEntity
import info.garteria.app2.data.local.entity.toMediaItem
import info.garteria.app2.data.model.MediaItem

class MediaRepositoryWithCacheDownloadedItemsInPlaylistCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<List<MediaItem>>) : kotlinx.coroutines.flow.FlowCollector<List<MediaItemEntity>> {
    override suspend fun emit(value: List<MediaItemEntity>) {
        // The map keeps order and size, so an empty list goes on as an empty list, and emit
        // suspends until the downstream emit returns.
        downstream.emit(value.map { it.toMediaItem() })
    }
}
