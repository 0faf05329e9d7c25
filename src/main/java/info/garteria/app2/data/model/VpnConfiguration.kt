package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * VPN configuration for OpenVPN/IPSec connections
 */
data class VpnConfiguration(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("type")
    val type: VpnType,

    // Connection settings
    @SerializedName("serverAddress")
    val serverAddress: String,

    @SerializedName("serverPort")
    val serverPort: Int,

    @SerializedName("protocol")
    val protocol: VpnProtocol? = null,

    // OpenVPN specific
    @SerializedName("ovpnConfig")
    val ovpnConfig: String? = null,

    @SerializedName("caCertificate")
    val caCertificate: String? = null,

    @SerializedName("clientCertificate")
    val clientCertificate: String? = null,

    @SerializedName("clientKey")
    val clientKey: String? = null,

    @SerializedName("tlsAuthKey")
    val tlsAuthKey: String? = null,

    // IPSec/IKEv2 specific
    @SerializedName("presharedKey")
    val presharedKey: String? = null,

    @SerializedName("ipsecIdentifier")
    val ipsecIdentifier: String? = null,

    // Authentication
    @SerializedName("authType")
    val authType: VpnAuthType = VpnAuthType.PASSWORD,

    @SerializedName("username")
    val username: String? = null,

    @SerializedName("password")
    val password: String? = null,

    // Network settings
    @SerializedName("useDefaultGateway")
    val useDefaultGateway: Boolean = true,

    @SerializedName("splitTunnel")
    val splitTunnel: Boolean = false,

    @SerializedName("allowedSubnets")
    val allowedSubnets: List<String> = emptyList(),

    @SerializedName("dnsServers")
    val dnsServers: List<String> = emptyList(),

    @SerializedName("searchDomains")
    val searchDomains: List<String> = emptyList(),

    // Meta
    @SerializedName("isEnabled")
    val isEnabled: Boolean = true,

    @SerializedName("autoConnect")
    val autoConnect: Boolean = false
)
