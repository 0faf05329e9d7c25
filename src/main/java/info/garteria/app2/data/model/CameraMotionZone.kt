/*
 * Maps one motion-detection zone of a camera from JSON via Gson, with each property bound to a
 * snake_case key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A zone built in Kotlin without these arguments gets zoneType "include", sensitivity 50,
 * threshold 10 and isActive true.
 */
data class CameraMotionZone(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("zone_name") val zoneName: String,
    @SerializedName("zone_type") val zoneType: String = "include",
    @SerializedName("coordinates") val coordinates: String? = null,
    @SerializedName("sensitivity") val sensitivity: Int = 50,
    @SerializedName("threshold") val threshold: Int = 10,
    @SerializedName("color") val color: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0
)
