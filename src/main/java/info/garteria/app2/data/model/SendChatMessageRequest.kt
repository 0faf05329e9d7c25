package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Chat message posted into a video room, optionally replying to another. */
data class SendChatMessageRequest(
    @SerializedName("content") val content: String,
    @SerializedName("type") val type: ChatMessageType = ChatMessageType.TEXT,
    @SerializedName("replyToId") val replyToId: String? = null
)
