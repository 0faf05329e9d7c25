package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// --- Chat ---

data class CreateConversationRequest(
    @SerializedName("type") val type: String = "direct",
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("memberIds") val memberIds: List<String>? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null
)
