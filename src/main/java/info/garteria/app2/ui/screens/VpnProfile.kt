/*
 * Holds one VPN connection profile as an immutable value, with L2TP/IPsec, OpenVPN and WireGuard
 * settings in a single flat record. Every property has a default, so a caller can build a complete
 * profile with no arguments and set only the fields it needs. Changes are made by creating a new
 * instance with copy, since the fields cannot be reassigned.
 */
package info.garteria.app2.ui.screens

import java.util.UUID

/**
 * The id default runs on each construction, so two profiles built with no arguments get different
 * ids and compare unequal even when every other field matches. Copy keeps the existing id unless a
 * new one is passed, so an edited profile keeps its identity.
 */
internal data class VpnProfile(
    val id: String = UUID.randomUUID().toString(),
    val name: String = "",
    val type: RadioVpnType = RadioVpnType.L2TP_IPSEC,
    val serverAddress: String = "",
    val serverPort: Int = 1701,
    val username: String = "",
    val password: String = "",

    // L2TP-specific
    val l2tpSecret: String = "",

    // IPsec configuration
    val ipsecPsk: String = "",
    val ipsecIdentifier: String = "",
    val ikeVersion: IkeVersion = IkeVersion.IKEV2,

    // IPsec Phase 1
    val phase1Encryption: IpsecEncryption = IpsecEncryption.AES_256_CBC,
    val phase1Integrity: IpsecIntegrity = IpsecIntegrity.SHA_256,
    val phase1DhGroup: DhGroup = DhGroup.GROUP_14,
    val phase1Lifetime: Int = 28800,

    // IPsec Phase 2
    val phase2Encryption: IpsecEncryption = IpsecEncryption.AES_256_CBC,
    val phase2Integrity: IpsecIntegrity = IpsecIntegrity.SHA_256,
    val phase2PfsGroup: DhGroup = DhGroup.GROUP_14,
    val phase2Lifetime: Int = 3600,

    // OpenVPN configuration
    val ovpnProtocol: String = "UDP",
    val ovpnDeviceType: String = "TUN",
    val ovpnCipher: OvpnCipher = OvpnCipher.AES_256_GCM,
    val ovpnAuth: OvpnAuth = OvpnAuth.SHA_256,
    val ovpnTlsMinVersion: String = "1.2",
    val ovpnCompression: String = "none",

    // OpenVPN certificates / keys (stored as text)
    val ovpnCaCert: String = "",
    val ovpnClientCert: String = "",
    val ovpnClientKey: String = "",
    val ovpnTlsAuthKey: String = "",

    // OpenVPN tuning
    val ovpnRenegSeconds: Int = 3600,
    val ovpnKeepaliveInterval: Int = 10,
    val ovpnKeepaliveTimeout: Int = 120,

    // WireGuard configuration
    val wgPrivateKey: String = "",
    val wgPeerPublicKey: String = "",
    val wgPeerEndpoint: String = "",
    val wgPeerAllowedIps: String = "0.0.0.0/0, ::/0",
    val wgPeerPresharedKey: String = "",
    val wgPersistentKeepalive: Int = 25,
    val wgLocalAddress: String = "",

    // DNS / routing
    val dnsServers: String = "",
    val searchDomains: String = "",
    val customRoutes: String = "",
    val splitTunnel: Boolean = false,
    val mtu: Int = 1400,

    // General
    val autoConnect: Boolean = false,
    val redirectGateway: Boolean = true
)
