/*
 * Names the four phases a broker connection can move through.
 */
package info.garteria.app2.service

/**
 * MQTT Connection State
 */
enum class MqttConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING
}
