/*
 * Records one captured camera image and its file metadata, bound to JSON keys through Gson's
 * @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * snapshotType and format default to manual and jpeg, while file path, size and resolution may be
 * null.
 */
data class CameraSnapshot(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("snapshot_type") val snapshotType: String = "manual",
    @SerializedName("file_path") val filePath: String? = null,
    @SerializedName("file_size_bytes") val fileSizeBytes: Long? = null,
    @SerializedName("resolution") val resolution: String? = null,
    @SerializedName("format") val format: String = "jpeg",
    @SerializedName("captured_at") val capturedAt: Long = 0
)
