/*
 * Writes each emitted message list into the view model's UI state, replacing chatMessages whole
 * rather than merging, and leaving other fields untouched.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VideoRoomChatMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class StartPollingMessagesCollector(private val viewModel: VideoRoomViewModel) : FlowCollector<List<VideoRoomChatMessage>> {
    override suspend fun emit(messages: List<VideoRoomChatMessage>) {
        viewModel._uiState.update { state -> state.copy(chatMessages = messages) }
    }
}
