/*
 * Writes each emitted participant list into the view model's UI state, replacing participants
 * whole; update re-runs the copy if the state changed concurrently.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VideoRoomParticipant
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class StartPollingParticipantsCollector(private val viewModel: VideoRoomViewModel) : FlowCollector<List<VideoRoomParticipant>> {
    override suspend fun emit(participants: List<VideoRoomParticipant>) {
        viewModel._uiState.update { state -> state.copy(participants = participants) }
    }
}
