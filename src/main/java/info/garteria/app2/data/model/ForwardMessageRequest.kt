package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body forwarding a message to the listed target conversations. */
data class ForwardMessageRequest(
    @SerializedName("targetIds") val targetIds: List<String>
)
