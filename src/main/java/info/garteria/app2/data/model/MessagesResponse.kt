package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Paginated messages response
 */
data class MessagesResponse(
    @SerializedName("messages") val messages: List<DirectMessage>,
    @SerializedName("hasMore") val hasMore: Boolean = false,
    @SerializedName("nextCursor") val nextCursor: Long? = null
)
