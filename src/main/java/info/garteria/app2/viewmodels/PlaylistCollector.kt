/*
 * Turns each non-empty list of playlist items into player queue items and starts playback at the
 * fixed start index.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.MediaItem

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for playlist items
 */
internal class PlaylistCollector(
    private val viewModel: MediaViewModel,
    private val startIndex: Int
) : FlowCollector<List<MediaItem>> {
    override suspend fun emit(value: List<MediaItem>) {
        // An empty emission is ignored, so the current queue is left as it was.
        if (value.isNotEmpty()) {
            val queueItems = value.map { item ->
                viewModel.convertToMediaItem(item)
            }
            viewModel.setQueueAndPlay(queueItems, startIndex)
        }
    }
}
