/*
 * Reloads alerts when a WebSocket notification arrives, using the same query as loadAlerts, so
 * state holds the server's list rather than the pushed payload.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.WebSocketNotification
import kotlinx.coroutines.flow.FlowCollector

private class WebSocketAlertsCollector(
    private val viewModel: DroneViewModel
) : FlowCollector<WebSocketNotification> {
    override suspend fun emit(notification: WebSocketNotification) {
        // Other notification types are ignored, and a failed reload keeps the current alerts.
        if (notification.type == "DRONE_ALERT") {
            // Refresh alerts when new alert arrives
            viewModel.repository.getAlerts(unacked = false, limit = 50)
                .onSuccess { alerts ->
                    viewModel._state.value = viewModel._state.value.copy(
                        alerts = alerts
                    )
                }
        }
    }
}
