/*
 * Takes a message-list collector and a Throwable and does nothing, so poll failures never touch UI
 * state.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VideoRoomChatMessage
import kotlinx.coroutines.flow.FlowCollector

private class StartPollingMessagesCatch {
    suspend operator fun invoke(it: FlowCollector<List<VideoRoomChatMessage>>, e: Throwable) {
        // Silently ignore poll errors
    }
}
