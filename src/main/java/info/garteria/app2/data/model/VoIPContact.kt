package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * VoIP Contact Model
 */
data class VoIPContact(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("userId")
    val userId: String = "",

    @SerializedName("contactUserId")
    val contactUserId: String = "",

    @SerializedName("displayName")
    val displayName: String = "",

    @SerializedName("sipAddress")
    val sipAddress: String? = null,

    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,

    @SerializedName("isFavorite")
    val isFavorite: Boolean = false,

    @SerializedName("presenceStatus")
    val presenceStatus: PresenceStatus = PresenceStatus.OFFLINE,

    @SerializedName("lastSeenAt")
    val lastSeenAt: Long? = null,

    @SerializedName("createdAt")
    val createdAt: Long = 0,

    @SerializedName("updatedAt")
    val updatedAt: Long = 0
)
