/*
 * Holds one forecast for a path between two coordinates. Gson reads it from and writes it to JSON
 * under the keys given in each @SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The id, endpoint coordinates, distance, forecastTime and frequencyMhz have non-null types. Every
 * other measurement is nullable and defaults to null when built from Kotlin, except createdAt,
 * which defaults to 0. A caller must therefore handle a forecast that carries only the path and
 * frequency.
 */
data class PropagationForecast(
    @SerializedName("id")
    val id: String,
    @SerializedName("fromLat")
    val fromLat: Double,
    @SerializedName("fromLon")
    val fromLon: Double,
    @SerializedName("toLat")
    val toLat: Double,
    @SerializedName("toLon")
    val toLon: Double,
    @SerializedName("distanceKm")
    val distanceKm: Double,
    @SerializedName("bearingDeg")
    val bearingDeg: Double? = null,
    @SerializedName("forecastTime")
    val forecastTime: Long,
    @SerializedName("frequencyMhz")
    val frequencyMhz: Double,
    @SerializedName("muf")
    val muf: Double? = null,
    @SerializedName("luf")
    val luf: Double? = null,
    @SerializedName("hpf")
    val hpf: Double? = null,
    @SerializedName("signalStrengthDbw")
    val signalStrengthDbw: Double? = null,
    @SerializedName("snrDb")
    val snrDb: Double? = null,
    @SerializedName("reliabilityPct")
    val reliabilityPct: Int? = null,
    @SerializedName("modeOfPropagation")
    val modeOfPropagation: String? = null,
    @SerializedName("takeoffAngle")
    val takeoffAngle: Double? = null,
    @SerializedName("pathLossDb")
    val pathLossDb: Double? = null,
    @SerializedName("noiseLevelDbw")
    val noiseLevelDbw: Double? = null,
    @SerializedName("multipathProbabilityPct")
    val multipathProbabilityPct: Int? = null,
    @SerializedName("powerRequiredWatts")
    val powerRequiredWatts: Double? = null,
    @SerializedName("createdAt")
    val createdAt: Long = 0
)
