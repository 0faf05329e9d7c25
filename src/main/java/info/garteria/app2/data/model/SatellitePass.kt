/*
 * Describes one satellite pass by its start, peak and end points, each a time, azimuth and
 * altitude, plus duration, visibility and an optional peak magnitude.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SatellitePass(
    @SerializedName("satelliteId") val satelliteId: String,
    @SerializedName("satelliteName") val satelliteName: String,
    @SerializedName("startTime") val startTime: Long,
    @SerializedName("startAzimuth") val startAzimuth: Double,
    @SerializedName("startAltitude") val startAltitude: Double,
    @SerializedName("peakTime") val peakTime: Long,
    @SerializedName("peakAzimuth") val peakAzimuth: Double,
    @SerializedName("peakAltitude") val peakAltitude: Double,
    @SerializedName("peakMagnitude") val peakMagnitude: Double? = null,
    @SerializedName("endTime") val endTime: Long,
    @SerializedName("endAzimuth") val endAzimuth: Double,
    @SerializedName("endAltitude") val endAltitude: Double,
    @SerializedName("duration") val duration: Long,
    @SerializedName("isVisible") val isVisible: Boolean
)
