package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A bare latitude/longitude point, such as a geofence centre. */
data class DroneGpsSimple(
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0
)
