/*
 * Flow collector that stores each emitted message list of the opened conversation, sorted oldest
 * first by timestamp, and clears the loading flag on every emission.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.DirectMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for the message list of an opened conversation.
 */
private class OpenConversationCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<List<DirectMessage>> {
    override suspend fun emit(value: List<DirectMessage>) {
        viewModel._uiState.update {
            it.copy(isLoading = false, currentMessages = value.sortedBy { msg -> msg.timestamp })
        }
    }
}
