/*
 * Holds a comparison of two named charts as Gson maps it from JSON: an optional score, element and
 * modality balance maps, cross-chart aspects, and composite positions and angles.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * When this is built in Kotlin code, omitted maps and lists default to empty, and the score and
 * composite angles default to null.
 */
data class SynastryResult(
    @SerializedName("id") val id: String,
    @SerializedName("chart1Name") val chart1Name: String,
    @SerializedName("chart2Name") val chart2Name: String,
    @SerializedName("compatibilityScore") val compatibilityScore: Double? = null,
    @SerializedName("elementBalance") val elementBalance: Map<String, Double> = emptyMap(),
    @SerializedName("modalityBalance") val modalityBalance: Map<String, Double> = emptyMap(),
    @SerializedName("aspects") val aspects: List<ChartAspect> = emptyList(),
    @SerializedName("compositePositions") val compositePositions: Map<String, PlanetPosition> = emptyMap(),
    @SerializedName("compositeAscDeg") val compositeAscDeg: Double? = null,
    @SerializedName("compositeMcDeg") val compositeMcDeg: Double? = null,
)
