/*
 * Three tunnel protocol choices, each with a display label for its name.
 */
package info.garteria.app2.ui.screens

internal enum class RadioVpnType(val label: String) {
    L2TP_IPSEC("L2TP/IPsec"),
    OPENVPN("OpenVPN"),
    WIREGUARD("WireGuard")
}
