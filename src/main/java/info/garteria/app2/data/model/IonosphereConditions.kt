/*
 * Holds one region's ionospheric readings at a timestamp, mapped from the JSON keys named on each
 * property.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each averaged or measured number may be null; spreadF defaults to false, stormLevel to QUIET,
 * propagationQuality to FAIR and createdAt to 0, while bestBands is a nullable list of plain
 * strings.
 */
data class IonosphereConditions(
	@SerializedName("id") val id: String,
	@SerializedName("region") val region: IonosphereRegion,
	@SerializedName("timestamp") val timestamp: Long,
	@SerializedName("fof2Avg") val fof2Avg: Double? = null,
	@SerializedName("mufAvg") val mufAvg: Double? = null,
	@SerializedName("tecAvg") val tecAvg: Double? = null,
	@SerializedName("absorptionDb") val absorptionDb: Double? = null,
	@SerializedName("scintillationIndex") val scintillationIndex: Double? = null,
	@SerializedName("spreadF") val spreadF: Boolean = false,
	@SerializedName("stormLevel") val stormLevel: StormLevel = StormLevel.QUIET,
	@SerializedName("propagationQuality") val propagationQuality: PropagationQuality = PropagationQuality.FAIR,
	@SerializedName("bestBands") val bestBands: List<String>? = null,
	@SerializedName("createdAt") val createdAt: Long = 0L
)
