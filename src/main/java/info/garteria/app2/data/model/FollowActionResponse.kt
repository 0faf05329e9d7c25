package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response for follow/unfollow actions
 */
data class FollowActionResponse(
    @SerializedName("message")
    val message: String,
    @SerializedName("followerCount")
    val followerCount: Int,
    @SerializedName("followingCount")
    val followingCount: Int
)
