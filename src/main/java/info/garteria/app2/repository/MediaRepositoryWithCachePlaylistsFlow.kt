/*
 * Presents a flow of playlist-entity lists as a flow of domain playlists by routing each
 * subscriber through the matching converting collector.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.PlaylistEntity
import info.garteria.app2.data.model.Playlist
import kotlinx.coroutines.flow.Flow

// Helper for playlists flow mapping
class MediaRepositoryWithCachePlaylistsFlow(private val upstream: Flow<List<PlaylistEntity>>) : Flow<List<Playlist>> {
    /**
     * Each collect call collects upstream again with a new wrapper, and any exception from
     * upstream or from the collector propagates unchanged.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<Playlist>>) {
        upstream.collect(MediaRepositoryWithCachePlaylistsCollector(collector))
    }
}
