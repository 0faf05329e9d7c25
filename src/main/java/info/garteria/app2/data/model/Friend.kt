package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A user on the current user's friend list; userId is its id. */
data class Friend(
    @SerializedName("userId") val userId: String,
    @SerializedName("username") val username: String = "",
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("presenceStatus") val presenceStatus: String? = null,
    @SerializedName("lastSeenAt") val lastSeenAt: Long? = null
)
