/*
 * Lists the three VPN protocols a connection can be set up with.
 */
package info.garteria.app2.data.model

enum class VpnType {
    OPENVPN,
    L2TP_IPSEC,
    IKEV2
}
