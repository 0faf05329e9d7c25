/*
 * Wraps a success flag and a list of shared content items for a user's feed, with hasMore
 * signalling whether more items exist.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UserFeedResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("feed") val feed: List<info.garteria.app2.data.model.ContentShare>,
    @SerializedName("hasMore") val hasMore: Boolean = false,
    @SerializedName("userId") val userId: String? = null
)
