/*
 * Converts each emitted list of playlist entities into domain playlists using toPlaylist and
 * forwards the converted list to the wrapped downstream collector.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.local.entity.PlaylistEntity
import info.garteria.app2.data.local.entity.toPlaylist
import info.garteria.app2.data.model.Playlist

class MediaRepositoryWithCachePlaylistsCollector(private val downstream: kotlinx.coroutines.flow.FlowCollector<List<Playlist>>) : kotlinx.coroutines.flow.FlowCollector<List<PlaylistEntity>> {
    override suspend fun emit(value: List<PlaylistEntity>) {
        // One output list is emitted per input list with order kept; empty input is passed on as
        // an empty list.
        downstream.emit(value.map { it.toPlaylist() })
    }
}
