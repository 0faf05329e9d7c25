package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Screen share state of a video room. */
data class ScreenShareSession(
    @SerializedName("id") val id: String = "",
    @SerializedName("roomId") val roomId: String = ""
)
