package info.garteria.app2.service

import com.google.gson.annotations.SerializedName

// ── Event data classes emitted to the UI layer ───────────────────────────────

data class MqttMessageEvent(
    @SerializedName("id") val messageId: String,
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("senderId") val senderId: String,
    @SerializedName("senderName") val senderName: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("messageType") val messageType: String = "text",
    @SerializedName("isEncrypted") val isEncrypted: Boolean = false,
    @SerializedName("replyToId") val replyToId: String? = null,
    @SerializedName("clientMessageId") val clientMessageId: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
