/*
 * Maps conversations between the domain model and a Room table row, storing the member list as a
 * single JSON text column via Gson. Reading a row parses that JSON back into members, and writing
 * one stamps cachedAt with the current time. All other fields are copied unchanged in both
 * directions.
 */
package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import info.garteria.app2.data.model.Conversation
import info.garteria.app2.data.model.ConversationMember

/**
 * Room entity for caching conversation metadata locally.
 */
@Entity(tableName = "conversations")
data class ConversationEntity(
    @PrimaryKey
    val id: String,
    val conversationType: String = "direct",
    val name: String? = null,
    val description: String? = null,
    val avatarUrl: String? = null,
    val isEncrypted: Boolean = false,
    val createdAt: Long = 0L,
    val lastMessageAt: Long? = null,
    val lastMessagePreview: String? = null,
    val lastReadAt: Long = 0L,
    val isMuted: Boolean = false,
    val isPinned: Boolean = false,
    val isArchived: Boolean = false,
    val unreadCount: Int = 0,
    val role: String? = null,
    val membersJson: String? = null, // Members serialized as JSON
    val cachedAt: Long = System.currentTimeMillis()
)

/**
 * Convert ConversationEntity to domain Conversation model
 */
fun ConversationEntity.toConversation(): Conversation {
    /**
     * Any parse failure, such as malformed or truncated JSON, yields an empty member list instead
     * of throwing, so a corrupt cached row still loads.
     */
    val members = try {
        // A null column, which toEntity writes for an empty member list, also becomes an empty
        // list, so empty and absent members look the same after a round trip.
        membersJson?.let {
            // getParameterized builds the List<ConversationMember> type at runtime because generic
            // erasure would otherwise leave Gson producing maps instead of members.
            Gson().fromJson<List<ConversationMember>>(
                it,
                TypeToken.getParameterized(List::class.java, ConversationMember::class.java).type
            )
        } ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * cachedAt is not carried into the domain model.
     */
    return Conversation(
        id = id,
        conversationType = conversationType,
        name = name,
        description = description,
        avatarUrl = avatarUrl,
        isEncrypted = isEncrypted,
        createdAt = createdAt,
        lastMessageAt = lastMessageAt,
        lastMessagePreview = lastMessagePreview,
        lastReadAt = lastReadAt,
        isMuted = isMuted,
        isPinned = isPinned,
        isArchived = isArchived,
        unreadCount = unreadCount,
        role = role,
        members = members
    )
}

/**
 * Convert domain Conversation to ConversationEntity for caching
 */
fun Conversation.toEntity(): ConversationEntity {
    // cachedAt is set to now on every conversion, so re-caching an unchanged conversation still
    // refreshes it.
    return ConversationEntity(
        id = id,
        conversationType = conversationType,
        name = name,
        description = description,
        avatarUrl = avatarUrl,
        isEncrypted = isEncrypted,
        createdAt = createdAt,
        lastMessageAt = lastMessageAt,
        lastMessagePreview = lastMessagePreview,
        lastReadAt = lastReadAt,
        isMuted = isMuted,
        isPinned = isPinned,
        isArchived = isArchived,
        unreadCount = unreadCount,
        role = role,
        membersJson = if (members.isNotEmpty()) Gson().toJson(members) else null,
        cachedAt = System.currentTimeMillis()
    )
}
