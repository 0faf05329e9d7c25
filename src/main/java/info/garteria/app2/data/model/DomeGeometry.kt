package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Geometric parameters of the dome: apex height, radius equation with its coefficients,
 * gates, and the sun and moon circuit ranges.
 */
data class DomeGeometry(
    @SerializedName("apexHeight") val apexHeight: Double,
    @SerializedName("radiusEquation") val radiusEquation: String,
    @SerializedName("coeffA") val coeffA: Double,
    @SerializedName("coeffB") val coeffB: Double,
    @SerializedName("coeffC") val coeffC: Double,
    @SerializedName("gates") val gates: List<EnochGate> = emptyList(),
    @SerializedName("sunCircuitMin") val sunCircuitMin: Double,
    @SerializedName("sunCircuitMax") val sunCircuitMax: Double,
    @SerializedName("moonCircuitMin") val moonCircuitMin: Double,
    @SerializedName("moonCircuitMax") val moonCircuitMax: Double,
    @SerializedName("description") val description: String? = null
)
