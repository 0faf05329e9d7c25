/*
 * Gson request body holding a required presence status and an optional status message.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UpdatePresenceRequest(
    @SerializedName("status") val status: PresenceStatus,
    @SerializedName("statusMessage") val statusMessage: String? = null,
)
