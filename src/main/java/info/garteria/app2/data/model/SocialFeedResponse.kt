package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Social feed response
 */
data class SocialFeedResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("feed")
    val feed: List<ContentShare>,

    @SerializedName("hasMore")
    val hasMore: Boolean = false
)
