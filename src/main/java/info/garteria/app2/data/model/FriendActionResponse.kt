package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Result of adding or removing a friend. */
data class FriendActionResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null
)
