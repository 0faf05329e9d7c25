package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Unwrapped page of social feed posts. */
data class FeedResponse(
    @SerializedName("posts") val posts: List<Post> = emptyList(),
    @SerializedName("hasMore") val hasMore: Boolean = false
)
