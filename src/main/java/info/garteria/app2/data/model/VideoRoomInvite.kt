package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** An invitation for a user to join a video room. */
data class VideoRoomInvite(
    @SerializedName("id") val id: String = "",
    @SerializedName("roomId") val roomId: String = ""
)
