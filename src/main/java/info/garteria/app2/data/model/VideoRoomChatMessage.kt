package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A chat message posted in a video room. */
data class VideoRoomChatMessage(
    @SerializedName("id") val id: String = ""
)
