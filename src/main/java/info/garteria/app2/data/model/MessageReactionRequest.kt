package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request carrying a message reaction
 */
data class MessageReactionRequest(
    @SerializedName("reaction") val reaction: String // Emoji character
)
