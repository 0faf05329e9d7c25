/*
 * JSON body, mapped by Gson field names, asking to share location with one target user, with an
 * optional message and trip destination.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults share only the exact location, for "1_hour"; speed, battery and altitude are sent only
 * when set true.
 */
data class LocationShareRequest(
    @SerializedName("targetUserId") val targetUserId: String,
    @SerializedName("message") val message: String? = null,
    @SerializedName("duration") val duration: String = "1_hour",
    @SerializedName("shareSpeed") val shareSpeed: Boolean = false,
    @SerializedName("shareBattery") val shareBattery: Boolean = false,
    @SerializedName("shareExactLocation") val shareExactLocation: Boolean = true,
    @SerializedName("shareAltitude") val shareAltitude: Boolean = false,
    @SerializedName("tripDestinationName") val tripDestinationName: String? = null,
    @SerializedName("tripDestinationLat") val tripDestinationLat: Double? = null,
    @SerializedName("tripDestinationLon") val tripDestinationLon: Double? = null
)
