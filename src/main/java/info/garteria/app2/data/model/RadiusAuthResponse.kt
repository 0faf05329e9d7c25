/*
 * Holds the JSON reply of an authentication request, mapped field by field through Gson
 * SerializedName keys, so RADIUS reply attributes and token data arrive together.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key class maps to radiusClass because class is reserved in Kotlin; it is a list of
 * strings, empty by default.
 */
data class RadiusAuthResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("accessAccept") val accessAccept: Boolean = false,
    @SerializedName("sessionTimeout") val sessionTimeout: Int? = null,
    @SerializedName("idleTimeout") val idleTimeout: Int? = null,
    @SerializedName("replyMessage") val replyMessage: String? = null,
    @SerializedName("class") val radiusClass: List<String> = emptyList(),
    @SerializedName("framedIpAddress") val framedIpAddress: String? = null,
    @SerializedName("token") val token: String? = null,
    @SerializedName("refreshToken") val refreshToken: String? = null,
    @SerializedName("expiresIn") val expiresIn: Long? = null,
    @SerializedName("message") val message: String? = null
)
