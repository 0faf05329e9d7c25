package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Represents a Lunar Return chart.
 * The Lunar Return occurs monthly when the Moon returns to its natal position.
 */
data class LunarReturn(
	@SerializedName("id") val id: String,
	@SerializedName("returnDate") val returnDate: String,
	@SerializedName("exactTime") val exactTime: Long,  // Time of the exact Lunar Return
	@SerializedName("ascendantDeg") val ascendantDeg: Double? = null,
	@SerializedName("midheavenDeg") val midheavenDeg: Double? = null,
	@SerializedName("positions") val positions: Map<String, PlanetPosition> = emptyMap(),
	@SerializedName("houses") val houses: List<ChartHouse> = emptyList()
)
