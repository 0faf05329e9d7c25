package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Direct message sent into a conversation; clientMessageId de-duplicates optimistic sends. */
data class SendMessageRequest(
    @SerializedName("content") val content: String = "",
    @SerializedName("messageType") val messageType: String = "text",
    @SerializedName("mediaUrls") val mediaUrls: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("replyToId") val replyToId: String? = null,
    @SerializedName("clientMessageId") val clientMessageId: String? = null
)
