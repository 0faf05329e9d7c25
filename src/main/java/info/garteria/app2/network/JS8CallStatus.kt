package info.garteria.app2.network

/**
 * JS8Call connection status
 */
enum class JS8CallStatus {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR
}
