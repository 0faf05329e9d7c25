/*
 * Holds one dashcam event for a vehicle as read from or written to JSON, with each property bound
 * by its SerializedName key to a snake_case field; the event's times, place, clip links,
 * three-axis g-force readings and acknowledgement state travel together as one immutable record.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, vehicleId and eventType must be given when built in Kotlin; every other property has a
 * default, with severity starting at medium and acknowledged at false.
 */
data class VehicleDashcamEvent(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("camera_id") val cameraId: String? = null,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("severity") val severity: String = "medium",
    @SerializedName("started_at") val startedAt: Long = 0,
    @SerializedName("ended_at") val endedAt: Long? = null,
    @SerializedName("duration_sec") val durationSec: Int? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("clip_url") val clipUrl: String? = null,
    @SerializedName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerializedName("file_size_bytes") val fileSizeBytes: Long? = null,
    @SerializedName("g_force_x") val gForceX: Double? = null,
    @SerializedName("g_force_y") val gForceY: Double? = null,
    @SerializedName("g_force_z") val gForceZ: Double? = null,
    @SerializedName("acknowledged") val acknowledged: Boolean = false,
    @SerializedName("ack_by") val ackBy: String? = null,
    @SerializedName("ack_at") val ackAt: Long? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0
)
