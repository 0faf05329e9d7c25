package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * An export job for camera footage, with its status, progress and download details.
 */
data class CameraExport(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("recording_id") val recordingId: String? = null,
    @SerializedName("export_type") val exportType: String = "mp4",
    @SerializedName("format") val format: String? = null,
    @SerializedName("status") val status: String = "pending",
    @SerializedName("file_path") val filePath: String? = null,
    @SerializedName("start_time") val startTime: Long? = null,
    @SerializedName("end_time") val endTime: Long? = null,
    @SerializedName("resolution") val resolution: String? = null,
    @SerializedName("include_audio") val includeAudio: Boolean = true,
    @SerializedName("speed_multiplier") val speedMultiplier: Double? = null,
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("download_expires_at") val downloadExpiresAt: Long? = null,
    @SerializedName("progress_percent") val progressPercent: Int? = null,
    @SerializedName("failure_reason") val failureReason: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0,
)
