package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Reaction broadcast into a video room. */
data class SendReactionRequest(
    @SerializedName("reaction") val reaction: RoomReaction
)
