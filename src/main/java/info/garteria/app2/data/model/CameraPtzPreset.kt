package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 🎯 카메라 PTZ 프리셋 모델
 */
data class CameraPtzPreset(
    @SerializedName("id")
    val id: String,

    @SerializedName("camera_id")
    val cameraId: String,

    @SerializedName("preset_token")
    val presetToken: String,

    @SerializedName("preset_name")
    val presetName: String,

    @SerializedName("pan_position")
    val panPosition: Double? = null,

    @SerializedName("tilt_position")
    val tiltPosition: Double? = null,

    @SerializedName("zoom_position")
    val zoomPosition: Double? = null,

    @SerializedName("is_home")
    val isHome: Boolean = false,

    @SerializedName("thumbnail_url")
    val thumbnailUrl: String? = null,

    @SerializedName("sort_order")
    val sortOrder: Int = 0,

    @SerializedName("created_at")
    val createdAt: Long = 0L
)
