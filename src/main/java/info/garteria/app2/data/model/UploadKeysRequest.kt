package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request: Upload prekeys
 */
data class UploadKeysRequest(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("identityKey") val identityKey: String,
    @SerializedName("signedPrekeyId") val signedPrekeyId: Int,
    @SerializedName("signedPrekey") val signedPrekey: String,
    @SerializedName("signedPrekeySig") val signedPrekeySig: String?,
    @SerializedName("registrationId") val registrationId: Int,
    @SerializedName("oneTimePrekeys") val oneTimePrekeys: List<PrekeyData>? = null
)
