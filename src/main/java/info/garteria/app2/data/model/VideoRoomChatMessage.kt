package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A chat message posted in a video room. */
data class VideoRoomChatMessage(
    @SerializedName("id") val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("displayName") val displayName: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("createdAt") val createdAt: Long = 0L
)
