/*
 * Flow collector that maps receipt events to a message status and records that status per message
 * id in the UI state's status map.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.service.MqttReceiptEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for MQTT delivery and read receipts.
 */
private class MqttReceiptEventCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<MqttReceiptEvent> {
    override suspend fun emit(value: MqttReceiptEvent) {
        // Status strings other than "delivered" and "read" are dropped without touching state. A
        // later receipt for the same id overwrites the earlier one, even a "delivered" that
        // follows a "read".
        val status = when (value.status) {
            "delivered" -> MessageStatus.DELIVERED
            "read" -> MessageStatus.READ
            else -> return
        }
        viewModel._uiState.update { state ->
            state.copy(
                messageStatuses = state.messageStatuses + (value.messageId to status),
            )
        }
    }
}
