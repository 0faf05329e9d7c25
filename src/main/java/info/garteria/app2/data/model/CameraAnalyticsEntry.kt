package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Аналитическая запись камеры
 */
data class CameraAnalyticsEntry(
    @SerializedName("id")
    val id: String,

    @SerializedName("camera_id")
    val cameraId: String,

    @SerializedName("analytics_type")
    val analyticsType: String,

    @SerializedName("value")
    val value: Double? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("confidence")
    val confidence: Double? = null,

    @SerializedName("bounding_box")
    val boundingBox: String? = null,

    @SerializedName("metadata")
    val metadata: String? = null,

    @SerializedName("zone_id")
    val zoneId: String? = null,

    @SerializedName("period_start")
    val periodStart: Long = 0,

    @SerializedName("period_end")
    val periodEnd: Long? = null,

    @SerializedName("created_at")
    val createdAt: Long = 0
)
