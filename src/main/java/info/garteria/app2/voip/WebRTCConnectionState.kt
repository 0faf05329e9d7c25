package info.garteria.app2.voip

/**
 * WebRTC connection states for peer connection
 */
enum class WebRTCConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    FAILED
}
