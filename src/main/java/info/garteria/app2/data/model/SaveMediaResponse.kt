/*
 * Reports whether a media save succeeded, with an optional reference ID and message that both
 * default to null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SaveMediaResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("referenceId") val referenceId: String? = null,
    @SerializedName("message") val message: String? = null
)
