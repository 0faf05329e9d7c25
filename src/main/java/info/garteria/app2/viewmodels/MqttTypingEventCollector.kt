/*
 * Flow collector that tracks which other users are typing, storing one indicator per user id in
 * the UI state's typing map.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.service.MqttTypingEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for MQTT typing events.
 */
private class MqttTypingEventCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<MqttTypingEvent> {
    override suspend fun emit(value: MqttTypingEvent) {
        if (value.userId == viewModel.currentUserId) return // Ignore own

        val typingIndicator = TypingIndicator(
            conversationId = value.conversationId,
            userId = value.userId,
            username = value.userId,
            isTyping = value.isTyping,
            timestamp = value.timestamp,
        )

        viewModel._uiState.update { state ->
            val typing = if (value.isTyping) {
                // The map is keyed by user id only, so a user typing in two conversations keeps
                // just the latest indicator.
                state.typingUsers + (value.userId to typingIndicator)
            } else {
                // A stop event removes the user's entry, and the indicator built above goes
                // unused.
                state.typingUsers - value.userId
            }
            state.copy(typingUsers = typing)
        }
    }
}
