package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Observer position and atmospheric conditions
 */
data class ObserverLocation(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("elevation")
    val elevation: Double = 0.0,
    @SerializedName("timezone")
    val timezone: String,  // e.g., "America/New_York"
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis() / 1000,
    @SerializedName("pressure")
    val pressure: Double = 1013.25,  // atmospheric pressure, hPa
    @SerializedName("temperature")
    val temperature: Double = 15.0  // °C
)
