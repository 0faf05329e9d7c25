package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A live location sharing session between two users.
 */
data class LocationSharingSession(
    @SerializedName("id") val id: String,
    @SerializedName("role") val role: SharingRole = SharingRole.SHARER,
    @SerializedName("otherUserId") val otherUserId: String = "",
    @SerializedName("otherUserName") val otherUserName: String = "",
    @SerializedName("status") val status: SharingSessionStatus = SharingSessionStatus.ACTIVE,
    @SerializedName("durationType") val durationType: SharingDuration = SharingDuration.ONE_HOUR,
    @SerializedName("startedAt") val startedAt: Long? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
    @SerializedName("lastUpdateAt") val lastUpdateAt: Long? = null,
    @SerializedName("lastLocation") val lastLocation: UserLocation? = null,
    @SerializedName("shareExactLocation") val shareExactLocation: Boolean = true,
    @SerializedName("shareSpeed") val shareSpeed: Boolean = false,
    @SerializedName("shareBattery") val shareBattery: Boolean = false,
    @SerializedName("shareAltitude") val shareAltitude: Boolean = false,
    @SerializedName("tripDestinationName") val tripDestinationName: String? = null,
    @SerializedName("tripDestinationLat") val tripDestinationLat: Double? = null,
    @SerializedName("tripDestinationLon") val tripDestinationLon: Double? = null,
    @SerializedName("tripEtaMinutes") val tripEtaMinutes: Int? = null,
    @SerializedName("updateIntervalSec") val updateIntervalSec: Int = 30,
)
