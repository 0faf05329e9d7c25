/*
 * Gson-mapped reply to a share request; every field is nullable, so any may be missing.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class LocationShareResponse(
    @SerializedName("requestId") val requestId: String? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("message") val message: String? = null
)
