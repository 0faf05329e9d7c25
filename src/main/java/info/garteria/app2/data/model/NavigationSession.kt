package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Live navigation session opened on the server. */
data class NavigationSession(
    @SerializedName("sessionId") val sessionId: String = ""
)
