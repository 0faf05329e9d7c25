package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request for a propagation forecast between two coordinates.
 */
data class PropagationForecastRequest(
    @SerializedName("fromLat")
    val fromLat: Double,
    @SerializedName("fromLon")
    val fromLon: Double,
    @SerializedName("toLat")
    val toLat: Double,
    @SerializedName("toLon")
    val toLon: Double,
    @SerializedName("frequencyMhz")
    val frequencyMhz: Double? = null
)
