package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A request sent by one user asking the other to open a sharing session.
 */
data class LocationSharingRequest(
    @SerializedName("id") val id: String,
    @SerializedName("requesterId") val requesterId: String? = null,
    @SerializedName("requesterName") val requesterName: String? = null,
    @SerializedName("targetId") val targetId: String? = null,
    @SerializedName("targetName") val targetName: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("requestedDuration") val requestedDuration: SharingDuration = SharingDuration.ONE_HOUR,
    @SerializedName("requestType") val requestType: String? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("expiresAt") val expiresAt: Long = 0L,
    @SerializedName("createdAt") val createdAt: Long = 0L,
)
