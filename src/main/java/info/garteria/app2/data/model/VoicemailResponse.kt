/*
 * Gson-mapped reply holding a success flag (false by default) and a nullable list of voicemail
 * messages.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VoicemailResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("data") val data: List<VoicemailMessage>? = emptyList()
)
