package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName
import info.garteria.app2.ui.skyview.AstrologicalContext

/**
 * Response containing sky view data
 */
data class SkyViewResponse(
    @SerializedName("observer")
    val observer: ObserverLocation,

    @SerializedName("localSiderealTime")
    val localSiderealTime: Double,

    @SerializedName("julianDate")
    val julianDate: Double,

    @SerializedName("sun")
    val sun: SunData,

    @SerializedName("moon")
    val moon: MoonData,

    @SerializedName("planets")
    val planets: List<Planet>,

    @SerializedName("objects")
    val objects: List<CelestialObject>,

    @SerializedName("constellations")
    val constellations: List<Constellation>,

    @SerializedName("satellites")
    val satellites: List<Satellite> = emptyList(),

    // Not part of the serialized response
    @Transient
    val astrologicalContext: AstrologicalContext? = null
)
