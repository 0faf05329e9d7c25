/*
 * Describes one speed camera as Gson reads it: a latitude and longitude, a free-text camera type,
 * and an optional speed limit and direction.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SpeedCamera(
    @SerializedName("id") val id: String,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("cameraType") val cameraType: String,
    @SerializedName("speedLimitKmh") val speedLimitKmh: Int? = null,
    @SerializedName("directionDegrees") val directionDegrees: Double? = null
)
