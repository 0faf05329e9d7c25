/*
 * Reply wrapping a success flag and the per-kind ReactionSummary list, parsed by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ReactionsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("reactions") val reactions: List<ReactionSummary>
)
