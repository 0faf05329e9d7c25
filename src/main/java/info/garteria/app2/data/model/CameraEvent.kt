/*
 * Describes one event reported for a camera as an immutable data record whose properties map to
 * snake_case JSON keys through Gson's SerializedName annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, cameraId and eventType must be passed when built in Kotlin; severity defaults to
 * "info", isAcknowledged to false and createdAt to 0L, while occurredAt and acknowledgedAt are
 * nullable Longs and the text, path and clip-duration fields default to null.
 */
data class CameraEvent(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("severity") val severity: String = "info",
    @SerializedName("description") val description: String? = null,
    @SerializedName("thumbnail_path") val thumbnailPath: String? = null,
    @SerializedName("recording_id") val recordingId: String? = null,
    @SerializedName("zone_id") val zoneId: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("snapshot_path") val snapshotPath: String? = null,
    @SerializedName("clip_path") val clipPath: String? = null,
    @SerializedName("clip_duration_seconds") val clipDurationSeconds: Int? = null,
    @SerializedName("metadata") val metadata: String? = null,
    @SerializedName("is_acknowledged") val isAcknowledged: Boolean = false,
    @SerializedName("acknowledged_by") val acknowledgedBy: String? = null,
    @SerializedName("acknowledged_at") val acknowledgedAt: Long? = null,
    @SerializedName("occurred_at") val occurredAt: Long? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
)
