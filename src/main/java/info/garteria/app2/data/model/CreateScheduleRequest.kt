package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating or updating a camera schedule; times are minutes from midnight. */
data class CreateScheduleRequest(
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("schedule_name") val scheduleName: String = "",
    @SerializedName("schedule_type") val scheduleType: String = "recording",
    @SerializedName("day_of_week") val dayOfWeek: Int = 0,
    @SerializedName("start_time_minutes") val startTimeMinutes: Int = 0,
    @SerializedName("end_time_minutes") val endTimeMinutes: Int = 1440,
    @SerializedName("is_active") val isActive: Boolean = true
)
