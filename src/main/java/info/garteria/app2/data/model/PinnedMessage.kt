/*
 * Describes one pinned message read from JSON by Gson, covering its content and sender and who
 * pinned it and when.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only messageId is declared non-null, and both timestamps are Long values that default to 0L.
 */
data class PinnedMessage(
    @SerializedName("messageId")
    val messageId: String,
    @SerializedName("content")
    val content: String?,
    @SerializedName("messageType")
    val messageType: String?,
    @SerializedName("senderId")
    val senderId: String?,
    @SerializedName("senderName")
    val senderName: String?,
    @SerializedName("createdAt")
    val createdAt: Long = 0L,
    @SerializedName("pinnedBy")
    val pinnedBy: String?,
    @SerializedName("pinnedAt")
    val pinnedAt: Long = 0L
)
