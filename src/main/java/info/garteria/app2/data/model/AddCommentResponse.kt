package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Add Comment Response
 */
data class AddCommentResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("commentId")
    val commentId: String? = null
)
