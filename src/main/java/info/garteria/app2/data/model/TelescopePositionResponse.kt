package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Позиция телескопа */
data class TelescopePositionResponse(
    @SerializedName("ra") val ra: Double = 0.0,
    @SerializedName("dec") val dec: Double = 0.0,
    @SerializedName("alt") val alt: Double = 0.0,
    @SerializedName("az") val az: Double = 0.0,
    @SerializedName("isSlewing") val isSlewing: Boolean = false,
    @SerializedName("isTracking") val isTracking: Boolean = false,
    @SerializedName("isParked") val isParked: Boolean = false,
    @SerializedName("trackingMode") val trackingMode: String = "SIDEREAL",
    @SerializedName("pierSide") val pierSide: String? = null,
)
