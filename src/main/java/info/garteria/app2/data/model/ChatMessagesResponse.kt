package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Response для сообщений чата
data class ChatMessagesResponse(
    @SerializedName("messages") val messages: List<VideoRoomChatMessage>? = emptyList(),
    @SerializedName("total") val total: Int = 0
)
