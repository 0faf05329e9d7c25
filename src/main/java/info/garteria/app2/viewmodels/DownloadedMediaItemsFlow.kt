/*
 * Pipes a user's downloaded media items from the repository into the supplied collector.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.MediaItem

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

/**
 * Flow for downloaded media items
 */
internal suspend fun MediaViewModel.emitDownloadedMediaItems(
    collector: FlowCollector<List<MediaItem>>,
    userId: String?
) {
    // A null user id yields an empty flow, so this returns without emitting anything.
    collector.emitAll(
        if (userId != null) mediaRepository.getDownloadedMediaItems(userId) else emptyFlow()
    )
}
