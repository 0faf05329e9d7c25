package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Reply to accepting a location sharing request; sessionId names the session it started. */
data class AcceptRequestResponse(
    @SerializedName("sessionId") val sessionId: String? = null
)
