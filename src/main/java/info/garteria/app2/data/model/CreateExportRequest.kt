/*
 * Holds the body for creating an export tied to a camera, with snake_case keys for Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only cameraId is required; recordingId and the time range may be null, and exportType defaults
 * to mp4.
 */
data class CreateExportRequest(
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("recording_id") val recordingId: String? = null,
    @SerializedName("start_time") val startTime: Long? = null,
    @SerializedName("end_time") val endTime: Long? = null,
    @SerializedName("export_type") val exportType: String = "mp4"
)
