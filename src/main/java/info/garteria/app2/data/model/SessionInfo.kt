package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One active login session of the current user. */
data class SessionInfo(
    @SerializedName("sessionId") val sessionId: String = ""
)
