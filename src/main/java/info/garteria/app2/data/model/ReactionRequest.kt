/*
 * Body sent to act on a reaction; target type and action are plain strings, not enum values.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ReactionRequest(
    @SerializedName("targetId") val targetId: String,
    @SerializedName("targetType") val targetType: String,
    @SerializedName("action") val action: String
)
