package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Local weather conditions reported for the drone.
 */
data class DroneWeather(

    /**
     * Mean wind speed in miles per hour.
     */
    @SerializedName("wind_mph") val windMph: Double = 0.0,

    /**
     * Peak gust speed in miles per hour.
     */
    @SerializedName("wind_gust_mph") val windGustMph: Double = 0.0,

    /**
     * Ambient temperature in degrees Celsius.
     */
    @SerializedName("temp_c") val tempC: Double = 25.0,

    /**
     * Relative humidity as a percentage.
     */
    @SerializedName("humidity") val humidity: Double = 50.0,

    /**
     * Barometric pressure in hectopascals.
     */
    @SerializedName("pressure_hpa") val pressureHpa: Double = 1013.25,

    /**
     * Rain amount in millimetres.
     */
    @SerializedName("rain_mm") val rainMm: Double = 0.0,

    /**
     * Timestamp of the last reading, as text.
     */
    @SerializedName("updated") val updated: String? = null
)
