package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Batch operations
data class BatchMessageIdsRequest(
    @SerializedName("messageIds") val messageIds: List<String>
)
