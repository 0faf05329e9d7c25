package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * User in a follow list (includes follow timestamp)
 */
data class FollowUser(
    @SerializedName("id")
    val id: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("displayName")
    val displayName: String?,
    @SerializedName("avatarUrl")
    val avatarUrl: String?,
    @SerializedName("bio")
    val bio: String?,
    @SerializedName("followedAt")
    val followedAt: Long // Timestamp when this user was followed
)
