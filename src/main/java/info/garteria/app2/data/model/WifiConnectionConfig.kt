package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 连接配置参数
 */
data class WifiConnectionConfig(
    @SerializedName("ssid")
    val ssid: String,

    @SerializedName("securityType")
    val securityType: WifiSecurityType,

    @SerializedName("password")
    val password: String? = null,

    @SerializedName("eapMethod")
    val eapMethod: EapMethod? = null,

    @SerializedName("phase2Method")
    val phase2Method: Phase2Method? = null,

    @SerializedName("identity")
    val identity: String? = null,

    @SerializedName("anonymousIdentity")
    val anonymousIdentity: String? = null,

    @SerializedName("caCertificate")
    val caCertificate: String? = null,

    @SerializedName("clientCertificate")
    val clientCertificate: String? = null,

    @SerializedName("clientKey")
    val clientKey: String? = null,

    @SerializedName("clientKeyPassword")
    val clientKeyPassword: String? = null,

    @SerializedName("domainSuffixMatch")
    val domainSuffixMatch: String? = null,

    @SerializedName("altSubjectMatch")
    val altSubjectMatch: String? = null,

    @SerializedName("isHidden")
    val isHidden: Boolean = false,

    @SerializedName("priority")
    val priority: Int = 0,

    @SerializedName("meteredHint")
    val meteredHint: Boolean = false,

    @SerializedName("autoConnect")
    val autoConnect: Boolean = true
)
