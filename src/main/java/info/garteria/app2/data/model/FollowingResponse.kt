package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Page of users someone follows; mirrors FollowersResponse. */
data class FollowingResponse(
    @SerializedName("following") val following: List<FollowUser> = emptyList(),
    @SerializedName("totalCount") val totalCount: Int = 0,
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("offset") val offset: Int = 0,
    @SerializedName("hasMore") val hasMore: Boolean = false
)
