package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Message Reaction - Emoji reaction on a message
 */
data class MessageReaction(
    @SerializedName("reaction") val emoji: String,
    @SerializedName("userId") val userId: String,
    @SerializedName("createdAt") val createdAt: Long = 0
)
