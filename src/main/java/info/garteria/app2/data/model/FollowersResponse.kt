package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response for getting a list of followers
 */
data class FollowersResponse(
    @SerializedName("followers")
    val followers: List<FollowUser>,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("limit")
    val limit: Int,
    @SerializedName("offset")
    val offset: Int,
    @SerializedName("hasMore")
    val hasMore: Boolean
)
