/*
 * Gson-mapped favorite entry linking a camera id, with the full camera object optionally included.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraFavorite(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("camera") val camera: Camera? = null,
    @SerializedName("created_at") val createdAt: Long = 0,
)
