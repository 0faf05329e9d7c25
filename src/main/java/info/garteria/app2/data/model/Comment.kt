package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A comment on a social feed post. */
data class Comment(
    @SerializedName("id") val id: String,
    @SerializedName("likeCount") val likeCount: Int = 0,
    @SerializedName("isLiked") val isLiked: Boolean = false,
    @SerializedName("content") val content: String = "",
    @SerializedName("username") val username: String = ""
)
