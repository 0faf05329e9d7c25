package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Capture model for server-synchronized capture data.
 */
data class LocalCapture(
    @SerializedName("id")
    val id: String,
    @SerializedName("stationId")
    val stationId: String,
    @SerializedName("satellite")
    val satellite: String,
    @SerializedName("passStart")
    val passStart: Long,
    @SerializedName("passEnd")
    val passEnd: Long? = null,
    @SerializedName("maxElevation")
    val maxElevation: Int? = null,
    @SerializedName("direction")
    val direction: String? = null,
    @SerializedName("azimuthAtMax")
    val azimuthAtMax: Int? = null,
    @SerializedName("isDaylight")
    val isDaylight: Boolean = false,
    @SerializedName("isNoaa")
    val isNoaa: Boolean = true,
    @SerializedName("signalType")
    val signalType: String = "apt",
    @SerializedName("frequencyMhz")
    val frequencyMhz: Double? = null,
    @SerializedName("gain")
    val gain: Double? = null,
    // Image count from server
    @SerializedName("imgCount")
    val imgCount: Int = 0,
    // Granular image flags from server
    @SerializedName("hasSpectrogram")
    val hasSpectrogram: Boolean = false,
    @SerializedName("hasPristine")
    val hasPristine: Boolean = false,
    @SerializedName("hasPolarAzEl")
    val hasPolarAzEl: Boolean = false,
    @SerializedName("hasPolarDirection")
    val hasPolarDirection: Boolean = false,
    @SerializedName("hasHistogram")
    val hasHistogram: Boolean = false,
    // File path base
    @SerializedName("filePathBase")
    val filePathBase: String? = null,
    // SQLite capture ID
    @SerializedName("sqliteId")
    val sqliteId: Int? = null,
    // Last sync time from server
    @SerializedName("syncedAt")
    val syncedAt: String? = null,
    // Creation time from server
    @SerializedName("createdAt")
    val createdAt: String? = null,
    // Station name from server
    @SerializedName("stationName")
    val stationName: String? = null,
    // Number of images
    @SerializedName("imageCount")
    val imageCount: Int = 0
)
