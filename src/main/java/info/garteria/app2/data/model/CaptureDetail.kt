/*
 * Gson maps one capture's JSON into this class, matching each key to the name given in
 * @SerializedName, so a Kotlin property can be renamed without changing the key it reads. It holds
 * the station, satellite and pass window, reception settings, flags for which extra outputs exist,
 * a base file path and the CaptureImage list.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, stationId, satellite and passStart have no default, so Kotlin callers must pass them.
 * The rest fall back to defaults such as isNoaa true, signalType "apt", imgCount 0 and an empty
 * images list.
 */
data class CaptureDetail(
    @SerializedName("id") val id: String,
    @SerializedName("stationId") val stationId: String,
    @SerializedName("satellite") val satellite: String,
    @SerializedName("passStart") val passStart: Long,
    @SerializedName("passEnd") val passEnd: Long? = null,
    @SerializedName("maxElevation") val maxElevation: Int? = null,
    @SerializedName("direction") val direction: String? = null,
    @SerializedName("azimuthAtMax") val azimuthAtMax: Int? = null,
    @SerializedName("isDaylight") val isDaylight: Boolean = false,
    @SerializedName("isNoaa") val isNoaa: Boolean = true,
    @SerializedName("signalType") val signalType: String = "apt",
    @SerializedName("frequencyMhz") val frequencyMhz: Double? = null,
    @SerializedName("gain") val gain: Double? = null,
    @SerializedName("imgCount") val imgCount: Int = 0,
    @SerializedName("hasSpectrogram") val hasSpectrogram: Boolean = false,
    @SerializedName("hasPristine") val hasPristine: Boolean = false,
    @SerializedName("hasPolarAzEl") val hasPolarAzEl: Boolean = false,
    @SerializedName("hasPolarDirection") val hasPolarDirection: Boolean = false,
    @SerializedName("hasHistogram") val hasHistogram: Boolean = false,
    @SerializedName("filePathBase") val filePathBase: String? = null,
    @SerializedName("syncedAt") val syncedAt: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("stationName") val stationName: String? = null,
    @SerializedName("images") val images: List<CaptureImage> = emptyList()
)
