/*
 * Transport a VPN configuration may name, either UDP or TCP.
 */
package info.garteria.app2.data.model

enum class VpnProtocol {
    UDP,
    TCP
}
