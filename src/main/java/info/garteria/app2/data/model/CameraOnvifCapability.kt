/*
 * Holds one ONVIF capability entry for a camera, mapping snake_case JSON keys through Gson,
 * recording the capability type and whether the camera supports it.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraOnvifCapability(
    @SerializedName("id")
    val id: String,

    @SerializedName("camera_id")
    val cameraId: String,

    /**
     * 能力類型
     */
    @SerializedName("capability_type")
    val capabilityType: String,

    @SerializedName("is_supported")
    val isSupported: Boolean = false,

    @SerializedName("created_at")
    val createdAt: Long = 0L,
)
