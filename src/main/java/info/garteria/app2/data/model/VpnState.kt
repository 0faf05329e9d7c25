/*
 * Enumerates the stages a VPN connection passes through, plus an error stage.
 */
package info.garteria.app2.data.model

enum class VpnState {
    DISCONNECTED,
    CONNECTING,
    AUTHENTICATING,
    CONNECTED,
    RECONNECTING,
    DISCONNECTING,
    ERROR
}
