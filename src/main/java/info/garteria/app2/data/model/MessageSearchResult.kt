package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Search result for messages
 */
data class MessageSearchResult(
    @SerializedName("messageId") val messageId: String,
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("senderId") val senderId: String,
    @SerializedName("senderName") val senderName: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("messageType") val messageType: String?,
    @SerializedName("createdAt") val createdAt: Long = 0
)
