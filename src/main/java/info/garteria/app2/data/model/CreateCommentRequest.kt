package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// --- Comments ---

data class CreateCommentRequest(
    @SerializedName("postId") val postId: String,
    @SerializedName("content") val content: String
)
