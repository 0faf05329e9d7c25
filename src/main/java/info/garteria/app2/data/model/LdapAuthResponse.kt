/*
 * Holds the JSON reply to an LDAP login, read through Gson names, where the JSON key "dn" fills
 * distinguishedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, every field except success has a default, so a failed reply can carry only
 * success and message.
 */
data class LdapAuthResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("dn")
    val distinguishedName: String? = null,
    @SerializedName("groups")
    val groups: List<String> = emptyList(),
    @SerializedName("attributes")
    val attributes: Map<String, String> = emptyMap(),
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName("expiresIn")
    val expiresIn: Long? = null,
    @SerializedName("message")
    val message: String? = null,
)
