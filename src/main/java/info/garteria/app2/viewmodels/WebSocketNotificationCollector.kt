/*
 * Flow collector that forwards each WebSocket notification unchanged to the view model's
 * handleWebSocketNotification and suspends until that call returns.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.WebSocketNotification
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for WebSocket notifications.
 */
private class WebSocketNotificationCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<WebSocketNotification> {
    override suspend fun emit(value: WebSocketNotification) {
        viewModel.handleWebSocketNotification(value)
    }
}
