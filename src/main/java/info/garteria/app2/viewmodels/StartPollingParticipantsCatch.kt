/*
 * Takes a participant-list collector and a Throwable and does nothing, so poll failures never
 * touch UI state.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VideoRoomParticipant
import kotlinx.coroutines.flow.FlowCollector

private class StartPollingParticipantsCatch {
    suspend operator fun invoke(it: FlowCollector<List<VideoRoomParticipant>>, e: Throwable) {
        // Ignore poll errors
    }
}
