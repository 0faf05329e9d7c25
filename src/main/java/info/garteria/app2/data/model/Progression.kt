/*
 * Holds one progression cast for a target date, with progressed positions keyed by string, aspects
 * to the natal chart, and optional ascendant and midheaven degrees.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Positions and aspects default to empty, and both angle degrees to null, when the constructor is
 * called without them.
 */
data class Progression(
    @SerializedName("id")             val id: String,
    /** "SECONDARY" | "SOLAR_ARC" | "PRIMARY" */
    @SerializedName("progressionType") val progressionType: ProgressionType,
    /** Date the progression is cast for. */
    @SerializedName("targetDate")     val targetDate: String,
    @SerializedName("positions")      val positions: Map<String, PlanetPosition> = emptyMap(),
    /** Progressed-planet-to-natal aspects. */
    @SerializedName("aspectsToNatal") val aspectsToNatal: List<ChartAspect> = emptyList(),
    @SerializedName("ascendantDeg")   val ascendantDeg: Double? = null,
    @SerializedName("midheavenDeg")   val midheavenDeg: Double? = null,
)
