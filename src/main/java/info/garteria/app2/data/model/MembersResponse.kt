package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Member list of a group conversation. */
data class MembersResponse(
    @SerializedName("members") val members: List<ConversationMember> = emptyList()
)
