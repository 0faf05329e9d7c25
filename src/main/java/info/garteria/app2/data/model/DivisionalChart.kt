package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A divisional chart: its division number, name, purpose and the planet positions within it.
 */
data class DivisionalChart(
    @SerializedName("division") val division: Int,
    @SerializedName("name") val name: String,
    @SerializedName("purpose") val purpose: String,
    @SerializedName("positions") val positions: Map<String, PlanetPosition> = emptyMap()
)
