/*
 * Holds one camera recording's metadata, mapped by Gson from snake_case JSON keys, and derives two
 * display strings from it. Defaults cover fields a constructor call leaves out. Both labels are
 * computed on each read and are never stored.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CameraRecording(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("recording_type") val recordingType: String = "manual",
    @SerializedName("status") val status: String = "recording",
    @SerializedName("file_path") val filePath: String? = null,
    @SerializedName("file_size_bytes") val fileSizeBytes: Long? = null,
    @SerializedName("codec") val codec: String? = null,
    @SerializedName("start_time") val startTime: Long = 0,
    @SerializedName("end_time") val endTime: Long? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int? = null,
    @SerializedName("thumbnail_path") val thumbnailPath: String? = null,
    @SerializedName("is_protected") val isProtected: Boolean = false,
    @SerializedName("stream_id") val streamId: String? = null,
    @SerializedName("event_id") val eventId: String? = null,
    @SerializedName("resolution_width") val resolutionWidth: Int? = null,
    @SerializedName("resolution_height") val resolutionHeight: Int? = null,
    @SerializedName("framerate") val framerate: Int? = null,
    @SerializedName("bitrate_kbps") val bitrateKbps: Int? = null,
    @SerializedName("has_audio") val hasAudio: Boolean = false,
    @SerializedName("retention_days") val retentionDays: Int? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null,
    @SerializedName("created_at") val createdAt: Long = 0
) {
    /**
     * A null duration means the recording has no length yet, so it shows "Recording...". For
     * example, 125 seconds gives 2 minutes and 5 seconds, shown as "2m 5s".
     */
    val durationLabel: String
        get() = durationSeconds?.let { s ->
            val mins = s / 60
            val secs = s % 60
            // Minutes appear only from 60 seconds up, so 45 gives "45s" and 60 gives "1m 0s".
            if (mins > 0) "${mins}m ${secs}s" else "${secs}s"
        } ?: "Recording..."

    /**
     * Thresholds are powers of 1024, and a null size gives an empty string. Because format uses
     * the default locale, the decimal separator can vary.
     */
    val fileSizeLabel: String
        get() = fileSizeBytes?.let { bytes ->
            when {
                // For example, 1_610_612_736 bytes divides to 1.5 and shows as "1.5 GB".
                bytes >= 1_073_741_824 -> "%.1f GB".format(bytes / 1_073_741_824.0)
                // For example, 5_242_880 bytes shows as "5.0 MB", and anything under 1_048_576
                // falls to whole KB, so 2048 shows as "2 KB".
                bytes >= 1_048_576 -> "%.1f MB".format(bytes / 1_048_576.0)
                else -> "%.0f KB".format(bytes / 1024.0)
            }
        } ?: ""
}
