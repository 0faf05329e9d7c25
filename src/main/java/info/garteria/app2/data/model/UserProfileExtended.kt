package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Home profile of a user. */
data class UserProfileExtended(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("followerCount") val followerCount: Int = 0,
    @SerializedName("username") val username: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("website") val website: String? = null
)
