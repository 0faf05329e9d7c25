package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ==================== GOES 卫星云图 ====================

/**
 * GOES 卫星云图数据
 */
data class GoesCapture(
    @SerializedName("id")
    val id: String,

    @SerializedName("stationId")
    val stationId: String,

    @SerializedName("satellite")
    val satellite: String,

    @SerializedName("captureTime")
    val captureTime: Long,              // 捕获时间戳

    @SerializedName("channel")
    val channel: String,

    @SerializedName("region")
    val region: String,

    @SerializedName("imageType")
    val imageType: String = "hrit",

    @SerializedName("filename")
    val filename: String,

    @SerializedName("imageUrl")
    val imageUrl: String? = null,

    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String? = null,

    @SerializedName("resolutionKm")
    val resolutionKm: Double? = null,   // 公里

    @SerializedName("width")
    val width: Int? = null,

    @SerializedName("height")
    val height: Int? = null,

    @SerializedName("fileSizeBytes")
    val fileSizeBytes: Long? = null,

    @SerializedName("processingStatus")
    val processingStatus: String = "ready",

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("stationName")
    val stationName: String? = null
)
