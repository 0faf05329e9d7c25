/*
 * Per-kind reaction count; Gson maps reactionCode from the wire strings declared in ReactionCode.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ReactionSummary(
    @SerializedName("reactionCode") val reactionCode: ReactionCode,
    @SerializedName("count") val count: Int,
    @SerializedName("userReacted") val userReacted: Boolean
)
