package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response for checking if current user follows a specific user
 */
data class FollowStatusResponse(
    @SerializedName("isFollowing")
    val isFollowing: Boolean,
    @SerializedName("followerCount")
    val followerCount: Int,
    @SerializedName("followingCount")
    val followingCount: Int
)
