/*
 * Request body for a climate schedule. Gson writes each field under its snake_case SerializedName
 * key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only departureTime is required. Omitted fields default to "mon,tue,wed,thu,fri", 72 and 15, and
 * isActive to null.
 */
data class CreateClimateScheduleRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("departure_time") val departureTime: String,
    @SerializedName("days_of_week") val daysOfWeek: String = "mon,tue,wed,thu,fri",
    @SerializedName("target_temp_f") val targetTempF: Int = 72,
    @SerializedName("precondition_min") val preconditionMin: Int = 15,
    @SerializedName("is_active") val isActive: Boolean? = null
)
