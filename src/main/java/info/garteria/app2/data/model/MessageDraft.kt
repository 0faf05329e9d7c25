package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** An unsent message draft saved for a conversation. */
data class MessageDraft(
    @SerializedName("conversationId") val conversationId: String = "",
    @SerializedName("content") val content: String? = null
)
