package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** GPS position reported in the drone bridge status. */
data class DroneGps(
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0
)
