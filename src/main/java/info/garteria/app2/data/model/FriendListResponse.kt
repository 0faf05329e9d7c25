package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Page of friends with the server's total count. */
data class FriendListResponse(
    @SerializedName("friends") val friends: List<Friend> = emptyList(),
    @SerializedName("total") val total: Int = 0
)
