/*
 * Models one satellite pass image record for Gson mapping. Each property is tied to a JSON key
 * with the same spelling through @SerializedName, so renaming a Kotlin property leaves the wire
 * format unchanged as long as the annotation string stays the same.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, stationId, satellite, passStart, passEnd, imageType and imageUrl have no Kotlin
 * default. The constructor supplies enhancement NONE, mapOverlay false, processingStatus
 * "received" and createdAt 0 when they are omitted. Because it is a data class, equality and copy
 * cover every field listed here.
 */
data class WeatherSatelliteImage(
    @SerializedName("id") val id: String,
    @SerializedName("stationId") val stationId: String,
    @SerializedName("satellite") val satellite: String,
    @SerializedName("passStart") val passStart: Long,
    @SerializedName("passEnd") val passEnd: Long,
    @SerializedName("passMaxElevation") val passMaxElevation: Double? = null,
    @SerializedName("passDirection") val passDirection: String? = null,
    @SerializedName("frequencyMhz") val frequencyMhz: Double? = null,
    @SerializedName("imageType") val imageType: SatelliteImageType,
    @SerializedName("enhancement") val enhancement: SatelliteImageEnhancement = SatelliteImageEnhancement.NONE,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("rawFileUrl") val rawFileUrl: String? = null,
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("mapOverlay") val mapOverlay: Boolean = false,
    @SerializedName("resolutionKm") val resolutionKm: Double? = null,
    @SerializedName("imageWidth") val imageWidth: Int? = null,
    @SerializedName("imageHeight") val imageHeight: Int? = null,
    @SerializedName("signalQualityPct") val signalQualityPct: Int? = null,
    @SerializedName("snrDb") val snrDb: Double? = null,
    @SerializedName("processingStatus") val processingStatus: String = "received",
    @SerializedName("createdAt") val createdAt: Long = 0L,
)
