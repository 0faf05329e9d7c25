package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 🚀 카메라 PTZ 투어 모델
 */
data class CameraPtzTour(
    @SerializedName("id")
    val id: String,

    @SerializedName("camera_id")
    val cameraId: String,

    @SerializedName("tour_name")
    val tourName: String,

    @SerializedName("is_active")
    val isActive: Boolean = false,

    @SerializedName("is_loop")
    val isLoop: Boolean = true,

    @SerializedName("steps")
    val steps: List<PtzTourStep>? = null,

    @SerializedName("created_at")
    val createdAt: Long = 0L
)
