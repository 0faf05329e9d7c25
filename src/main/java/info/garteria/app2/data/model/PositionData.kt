package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Position data
 */
data class PositionData(
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lon") val longitude: Double,
    @SerializedName("speed") val speed: Double? = null,
    @SerializedName("heading") val heading: Double? = null,
    @SerializedName("altitude") val altitude: Double? = null
)
