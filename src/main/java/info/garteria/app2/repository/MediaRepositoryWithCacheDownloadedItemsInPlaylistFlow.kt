/*
 * Exposes an entity-list flow as a media-item flow by wrapping each subscriber in the matching
 * collector, so conversion happens per emitted list.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.MediaItemEntity
import info.garteria.app2.data.model.MediaItem
import kotlinx.coroutines.flow.Flow

// Helper for downloadedItemsInPlaylist flow mapping
class MediaRepositoryWithCacheDownloadedItemsInPlaylistFlow(private val upstream: Flow<List<MediaItemEntity>>) : Flow<List<MediaItem>> {
    /**
     * Each collect call starts its own collection of upstream; nothing is cached between
     * subscribers, and exceptions from either side propagate unchanged.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<MediaItem>>) {
        upstream.collect(MediaRepositoryWithCacheDownloadedItemsInPlaylistCollector(collector))
    }
}
