/*
 * Holds one planet's sky data as parsed by Gson, covering its position, brightness, distances,
 * illumination, visibility, event times and moons as PlanetaryMoon entries.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other properties, the JSON keys ra and dec map to rightAscension and declination;
 * altitude, azimuth and the three event times are nullable, and moons defaults to an empty list.
 */
data class Planet(
    @SerializedName("name")
    val name: String,
    @SerializedName("ra")
    val rightAscension: Double,
    @SerializedName("dec")
    val declination: Double,
    @SerializedName("altitude")
    val altitude: Double? = null,
    @SerializedName("azimuth")
    val azimuth: Double? = null,
    @SerializedName("magnitude")
    val magnitude: Double,
    @SerializedName("distanceAu")
    val distanceAu: Double,
    @SerializedName("distanceFromSunAu")
    val distanceFromSunAu: Double,
    @SerializedName("angularDiameter")
    val angularDiameter: Double,
    @SerializedName("illumination")
    val illumination: Double,
    @SerializedName("phaseAngle")
    val phaseAngle: Double,
    @SerializedName("elongation")
    val elongation: Double,
    @SerializedName("isVisible")
    val isVisible: Boolean,
    @SerializedName("riseTime")
    val riseTime: Long? = null,
    @SerializedName("transitTime")
    val transitTime: Long? = null,
    @SerializedName("setTime")
    val setTime: Long? = null,
    @SerializedName("moons")
    val moons: List<PlanetaryMoon> = emptyList()
)
