/*
 * Pairs a certificate string with its CertificateType for Gson to turn into JSON; signature,
 * challenge and deviceId are optional and default to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CertificateAuthRequest(
    @SerializedName("certificate") val certificate: String,
    @SerializedName("certificateType") val certificateType: CertificateType,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("challenge") val challenge: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null
)
