package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for adding or updating a saved weather location; mirrors UserWeatherLocation. */
data class AddWeatherLocationRequest(
    @SerializedName("label") val label: String = "Home",
    @SerializedName("lat") val lat: Double = 0.0,
    @SerializedName("lon") val lon: Double = 0.0,
    @SerializedName("stationId") val stationId: String? = null,
    @SerializedName("isPrimary") val isPrimary: Boolean = false
)
