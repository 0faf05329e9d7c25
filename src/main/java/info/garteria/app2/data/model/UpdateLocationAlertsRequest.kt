package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Weather alert settings for a saved location.
 *
 * @property alertSevere           Alert on severe weather (default true)
 * @property alertRain             Alert on incoming rain (default false)
 * @property alertSnow             Alert on incoming snow (default false)
 * @property alertTempThresholdHighC Alert when the temperature exceeds this °C value; null = unset
 * @property alertTempThresholdLowC  Alert when the temperature drops below this °C value; null = unset
 */
data class UpdateLocationAlertsRequest(
    @SerializedName("alertSevere")
    val alertSevere: Boolean = true,

    @SerializedName("alertRain")
    val alertRain: Boolean = false,

    @SerializedName("alertSnow")
    val alertSnow: Boolean = false,

    @SerializedName("alertTempThresholdHighC")
    val alertTempThresholdHighC: Double? = null,

    @SerializedName("alertTempThresholdLowC")
    val alertTempThresholdLowC: Double? = null,
)
