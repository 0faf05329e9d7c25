package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Home profile of a user. */
data class UserProfileExtended(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("followerCount") val followerCount: Int = 0
)
