package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Partial update of a conversation's name and description. */
data class UpdateConversationRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null
)
