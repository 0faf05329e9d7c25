package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Модель комментария к контенту
 */
data class ContentComment(
    @SerializedName("id")
    val id: String,

    @SerializedName("userId")
    val userId: String,

    @SerializedName("userName")
    val userName: String,

    @SerializedName("content")
    val content: String,

    @SerializedName("parentCommentId")
    val parentCommentId: String? = null, // Для ответов на комментарии

    @SerializedName("likeCount")
    val likeCount: Int = 0,

    @SerializedName("replyCount")
    val replyCount: Int = 0,

    @SerializedName("createdAt")
    val createdAt: Long
)
