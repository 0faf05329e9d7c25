/*
 * Flow collector that forwards every MQTT message event unchanged to the view model's
 * handleMqttMessage and suspends until that handler returns.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.service.MqttMessageEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for MQTT message events.
 */
private class MqttMessageEventCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<MqttMessageEvent> {
    override suspend fun emit(value: MqttMessageEvent) {
        viewModel.handleMqttMessage(value)
    }
}
