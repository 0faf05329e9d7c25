/*
 * Holds one notification decoded by Gson, each property bound to the JSON key named in its
 * @SerializedName; the type key maps onto NotificationType, and the data and sender fields may be
 * null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this class without running its constructor, so an absent isRead reads false and an
 * absent createdAt reads 0.
 */
data class Notification(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: NotificationType,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("data") val data: String?,
    @SerializedName("senderId") val senderId: String?,
    @SerializedName("senderUsername") val senderUsername: String?,
    @SerializedName("senderDisplayName") val senderDisplayName: String?,
    @SerializedName("senderAvatarUrl") val senderAvatarUrl: String?,
    @SerializedName("isRead") val isRead: Boolean,
    @SerializedName("createdAt") val createdAt: Long
)
