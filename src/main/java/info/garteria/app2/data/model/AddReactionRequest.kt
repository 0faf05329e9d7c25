package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Add reaction request
 */
data class AddReactionRequest(
    @SerializedName("targetId")
    val targetId: String,

    @SerializedName("targetType")
    val targetType: String,

    @SerializedName("reactionCode")
    val reactionCode: ReactionCode
)
