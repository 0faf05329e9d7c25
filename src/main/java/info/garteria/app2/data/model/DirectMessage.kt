/*
 * Describes one conversation message as Gson maps it from the API's camelCase keys, with sender,
 * delivery, edit, media, file, location and link-preview data in one flat class. Every constructor
 * parameter has a default, so Kotlin also generates a no-argument constructor. Gson can build the
 * object through it, and keys missing from the JSON then keep those defaults, such as messageType
 * "text" and deliveryStatus "sent". The timestamp property reads createdAt.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A message in a direct or group conversation, as sent by the API and cached locally. */
data class DirectMessage(
    @SerializedName("id") val id: String = "",
    @SerializedName("conversationId") val conversationId: String = "",
    @SerializedName("senderId") val senderId: String = "",
    @SerializedName("senderName") val senderName: String? = null,
    @SerializedName("senderAvatar") val senderAvatar: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("messageType") val messageType: String = "text",
    @SerializedName("clientMessageId") val clientMessageId: String? = null,
    @SerializedName("deliveryStatus") val deliveryStatus: String = "sent",
    @SerializedName("replyToId") val replyToId: String? = null,
    @SerializedName("isEncrypted") val isEncrypted: Boolean = false,
    @SerializedName("isDeleted") val isDeleted: Boolean = false,
    @SerializedName("editedAt") val editedAt: Long? = null,
    @SerializedName("forwardedFrom") val forwardedFrom: String? = null,
    @SerializedName("mediaUrls") val mediaUrls: String? = null,
    @SerializedName("fileName") val fileName: String? = null,
    @SerializedName("fileSize") val fileSize: Long? = null,
    @SerializedName("mimeType") val mimeType: String? = null,
    @SerializedName("durationMs") val durationMs: Int? = null,
    @SerializedName("width") val width: Int? = null,
    @SerializedName("height") val height: Int? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("linkPreview") val linkPreview: String? = null,
    @SerializedName("read") val read: Boolean = false,
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("updatedAt") val updatedAt: Long = 0
) {
    // This property is not a constructor parameter and has no backing field. It is therefore left
    // out of equals, hashCode, copy and toString. Gson neither reads nor writes it, so a JSON
    // "timestamp" key is ignored.
    val timestamp: Long get() = createdAt
}
