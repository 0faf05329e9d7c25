/*
 * Flow collector that copies each emitted MQTT connection state into the view model's UI state and
 * leaves every other field as it was.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.service.MqttConnectionState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for MQTT connection state changes.
 */
private class MqttConnectionStateCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<MqttConnectionState> {
    override suspend fun emit(value: MqttConnectionState) {
        viewModel._uiState.update { it.copy(mqttConnectionState = value) }
    }
}
