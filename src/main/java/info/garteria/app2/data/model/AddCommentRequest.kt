package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Add Comment Request
 */
data class AddCommentRequest(
    @SerializedName("shareId")
    val shareId: String,

    @SerializedName("content")
    val content: String,

    @SerializedName("parentCommentId")
    val parentCommentId: String? = null // For replies
)
