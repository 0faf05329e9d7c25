/*
 * Holds one weather location tied to a user. Gson maps it to and from JSON under keys that match
 * the property names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only lat and lon have no defaults, so Kotlin callers must pass them. Otherwise a location gets
 * label Home, severe alerts on, rain and snow alerts off, no station or temperature thresholds,
 * imperial units and zero timestamps.
 */
data class UserWeatherLocation(
    @SerializedName("id")                        val id: String = "",
    @SerializedName("userId")                    val userId: String = "",
    @SerializedName("label")                     val label: String = "Home",
    @SerializedName("lat")                       val lat: Double,
    @SerializedName("lon")                       val lon: Double,
    @SerializedName("stationId")                 val stationId: String? = null,
    @SerializedName("isPrimary")                 val isPrimary: Boolean = false,
    @SerializedName("alertSevere")               val alertSevere: Boolean = true,
    @SerializedName("alertRain")                 val alertRain: Boolean = false,
    @SerializedName("alertSnow")                 val alertSnow: Boolean = false,
    @SerializedName("alertTempThresholdHighC")   val alertTempThresholdHighC: Double? = null,
    @SerializedName("alertTempThresholdLowC")    val alertTempThresholdLowC: Double? = null,
    @SerializedName("displayUnit")               val displayUnit: DisplayUnit = DisplayUnit.IMPERIAL,
    @SerializedName("createdAt")                 val createdAt: Long = 0L,
    @SerializedName("updatedAt")                 val updatedAt: Long = 0L
)
