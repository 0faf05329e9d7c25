package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Opens a live navigation session from origin to destination with a routing profile. */
data class NavigationStartRequest(
    @SerializedName("originLat") val originLat: Double = 0.0,
    @SerializedName("originLon") val originLon: Double = 0.0,
    @SerializedName("destLat") val destLat: Double = 0.0,
    @SerializedName("destLon") val destLon: Double = 0.0,
    @SerializedName("profile") val profile: String = "car"
)
