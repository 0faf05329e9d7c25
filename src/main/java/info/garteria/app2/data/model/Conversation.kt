/*
 * Holds conversation records mapped from JSON by Gson and derives display values from them. A
 * conversation's name, avatar, partner id, preview text, sort time and member count all come from
 * its own fields and its members list. Media listings arrive as a list of items with a hasMore
 * flag.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ============== Conversation models ==============

data class Conversation(
    @SerializedName("id") val id: String,
    @SerializedName("type") val conversationType: String = "direct",
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("isEncrypted") val isEncrypted: Boolean = false,
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("lastMessageAt") val lastMessageAt: Long? = null,
    @SerializedName("lastMessagePreview") val lastMessagePreview: String? = null,
    @SerializedName("lastReadAt") val lastReadAt: Long = 0,
    @SerializedName("isMuted") val isMuted: Boolean = false,
    @SerializedName("isPinned") val isPinned: Boolean = false,
    @SerializedName("isArchived") val isArchived: Boolean = false,
    @SerializedName("unreadCount") val unreadCount: Int = 0,
    @SerializedName("role") val role: String? = null,
    @SerializedName("members") val members: List<ConversationMember> = emptyList()
) {
    /**
     * A type other than "group" or "direct" makes both flags false.
     */
    val isGroup: Boolean get() = conversationType == "group"
    val isDirect: Boolean get() = conversationType == "direct"

    /**
     * Falls back from name to the members' names joined by commas, using userId where displayName
     * is null, then to "Conversation". For example, members Ann and one with only userId u2 give
     * "Ann, u2".
     */
    val displayName: String
        get() = name
            ?: if (members.orEmpty().isNotEmpty()) members.orEmpty().joinToString(", ") { it.displayName ?: it.userId } else "Conversation"

    val displayAvatar: String?
        get() = avatarUrl ?: members.orEmpty().firstOrNull()?.avatar

    /**
     * Only direct conversations yield an id, taken from the first member.
     */
    val otherUserId: String?
        get() = if (isDirect) members.orEmpty().firstOrNull()?.userId else null

    val lastMessage: String get() = lastMessagePreview ?: ""

    /**
     * Uses createdAt when no message time is set.
     */
    val lastMessageTimestamp: Long get() = lastMessageAt ?: createdAt

    /**
     * Adds one to the listed members, so two members give 3.
     */
    val memberCount: Int get() = members.orEmpty().size + 1
}

data class ConversationMediaResponse(
    @SerializedName("media") val media: List<MediaItem>,
    @SerializedName("hasMore") val hasMore: Boolean = false
) {
    data class MediaItem(
        @SerializedName("messageId") val messageId: String,
        @SerializedName("type") val type: String,
        @SerializedName("fileName") val fileName: String?,
        @SerializedName("fileSize") val fileSize: Long?,
        @SerializedName("mimeType") val mimeType: String?,
        @SerializedName("width") val width: Int?,
        @SerializedName("height") val height: Int?,
        @SerializedName("durationMs") val durationMs: Int?,
        @SerializedName("mediaUrls") val mediaUrls: String?,
        @SerializedName("createdAt") val createdAt: Long = 0,
        @SerializedName("senderId") val senderId: String?
    )
}
