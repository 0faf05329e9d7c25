/*
 * Flow collector that keeps the UI state's online-user set in step with presence events and
 * recomputes whether the current conversation's other user is online.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.service.MqttPresenceEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for MQTT presence events.
 */
private class MqttPresenceEventCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<MqttPresenceEvent> {
    override suspend fun emit(value: MqttPresenceEvent) {
        // Any status other than exactly "online" counts as going offline.
        val isOnline = value.status == "online"
        viewModel._uiState.update { state ->
            val online = if (isOnline) {
                state.onlineUsers + value.userId
            } else {
                state.onlineUsers - value.userId
            }

            val currentConv = state.conversations.find { it.id == state.currentConversationId }
            // This is false when no conversation matches currentConversationId or when that
            // conversation has no other user.
            val isOtherOnline = currentConv?.otherUserId?.let { online.contains(it) } ?: false

            // Last seen only changes when the current conversation's other user goes offline; the
            // presence of any other user leaves it unchanged.
            val lastSeen = if (!isOnline && currentConv?.otherUserId == value.userId) {
                value.timestamp
            } else {
                state.lastSeenTimestamp
            }

            state.copy(
                onlineUsers = online,
                isOtherUserOnline = isOtherOnline,
                lastSeenTimestamp = lastSeen,
            )
        }
    }
}
