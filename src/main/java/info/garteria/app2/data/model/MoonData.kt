/*
 * Holds the moon's position, phase and upcoming event times, with the short JSON keys ra and dec
 * mapped onto spelled-out property names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MoonData(
    @SerializedName("ra") val rightAscension: Double,
    @SerializedName("dec") val declination: Double,
    @SerializedName("altitude") val altitude: Double,
    @SerializedName("azimuth") val azimuth: Double,
    @SerializedName("phase") val phase: MoonPhase,
    @SerializedName("illumination") val illumination: Double,
    @SerializedName("age") val age: Double,
    @SerializedName("riseTime") val riseTime: Long? = null,
    @SerializedName("transitTime") val transitTime: Long? = null,
    @SerializedName("setTime") val setTime: Long? = null,
    @SerializedName("distanceKm") val distanceKm: Double,
    @SerializedName("angularDiameter") val angularDiameter: Double,
    @SerializedName("nextNewMoon") val nextNewMoon: Long,
    @SerializedName("nextFirstQuarter") val nextFirstQuarter: Long,
    @SerializedName("nextFullMoon") val nextFullMoon: Long,
    @SerializedName("nextLastQuarter") val nextLastQuarter: Long
)
