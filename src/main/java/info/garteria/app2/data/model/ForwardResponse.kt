package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Result of forwarding a message: the ids of the messages created in the targets. */
data class ForwardResponse(
    @SerializedName("messageIds") val messageIds: List<String> = emptyList()
)
