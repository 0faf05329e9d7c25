/*
 * Gson model of one conversation member; the role string drives both permission flags below.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 对话成员
 */
data class ConversationMember(
    @SerializedName("userId") val userId: String,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("role") val role: String = "member",  // "owner" | "admin" | "member"
    @SerializedName("joinedAt") val joinedAt: Long = 0,
    @SerializedName("nickname") val nickname: String? = null
) {
    /**
     * Exact, case-sensitive match, so any other role value gives false.
     */
    val isOwner: Boolean get() = role == "owner"
    /**
     * Owners count as admins too, so an owner has both flags true.
     */
    val isAdmin: Boolean get() = role == "admin" || role == "owner"
}
