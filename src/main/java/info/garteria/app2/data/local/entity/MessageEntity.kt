/*
 * Defines the Room row for one message in the messages table, holding sender, body, media,
 * location and sync metadata. A few Kotlin property names differ from their column names, so raw
 * SQL must use the column names.
 */
package info.garteria.app2.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Column renames: senderId is stored as fromUserId, createdAt as createdAtMs, isSynced as synced,
 * and the two JSON strings as reactions and attachments. cachedAt is stamped from the clock when
 * the object is built, not when it is written.
 */
@Entity(tableName = "messages")
data class MessageEntity(
    @PrimaryKey val id: String,
    val conversationId: String,
    @ColumnInfo(name = "fromUserId") val senderId: String,
    val senderName: String? = null,
    val senderAvatar: String? = null,
    val content: String? = null,
    val messageType: String = "text",
    val clientMessageId: String? = null,
    val deliveryStatus: String = "sent",
    val replyToId: String? = null,
    val isEncrypted: Boolean = false,
    val isDeleted: Boolean = false,
    val editedAt: Long? = null,
    val forwardedFrom: String? = null,
    val mediaUrls: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val mimeType: String? = null,
    val durationMs: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val linkPreview: String? = null,
    @ColumnInfo(name = "reactions") val reactionsJson: String? = null,
    @ColumnInfo(name = "attachments") val attachmentsJson: String? = null,
    @ColumnInfo(name = "createdAtMs") val createdAt: Long = 0,
    val updatedAt: Long = 0,
    @ColumnInfo(name = "synced") val isSynced: Boolean = true,
    val readAtMs: Long? = null,
    val deletedAt: Long? = null,
    val lastSyncedAt: Long = 0,
    val cachedAt: Long = System.currentTimeMillis()
)
