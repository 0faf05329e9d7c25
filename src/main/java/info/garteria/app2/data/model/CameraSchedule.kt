/*
 * Describes one camera schedule entry as JSON, with Gson's @SerializedName binding each snake_case
 * key to a camelCase property.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Times are minutes from midnight, so the defaults 0 and 1440 (24 × 60) cover a whole day;
 * recordingType and sensitivityOverride default to null.
 */
data class CameraSchedule(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("schedule_name") val scheduleName: String,
    @SerializedName("schedule_type") val scheduleType: String = "recording",
    @SerializedName("day_of_week") val dayOfWeek: Int = 0,
    @SerializedName("start_time_minutes") val startTimeMinutes: Int = 0,
    @SerializedName("end_time_minutes") val endTimeMinutes: Int = 1440,
    @SerializedName("recording_type") val recordingType: String? = null,
    @SerializedName("sensitivity_override") val sensitivityOverride: Int? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0
)
