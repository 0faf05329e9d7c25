/*
 * Forwards a user's playlists from the repository into the given collector until that flow
 * completes.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.Playlist

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

/**
 * Flow for playlists
 */
internal suspend fun MediaViewModel.emitPlaylistsFlow(
    collector: FlowCollector<List<Playlist>>,
    userId: String?
) {
    // A null user id gives an empty flow, so nothing is emitted.
    collector.emitAll(
        if (userId != null) mediaRepository.getPlaylistsFlow(userId) else emptyFlow()
    )
}
