/*
 * Gson-mapped record of a recurring drone flight: which unit flies which route, a cron expression
 * string, and gating settings for enabled, daylight check and minimum battery.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults such as minBattery 30 and enabled true apply when the class is built from Kotlin code;
 * lastRunTs and nextRunTs may be null, while createdAt and updatedAt fall back to 0.
 */
data class DroneSchedule(
    @SerializedName("schedule_id") val scheduleId: String,
    @SerializedName("unit_id") val unitId: String,
    @SerializedName("route_id") val routeId: String,
    @SerializedName("route_name") val routeName: String? = null,
    @SerializedName("cron_expr") val cronExpr: String,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("daylight_check") val daylightCheck: Boolean = true,
    @SerializedName("min_battery") val minBattery: Int = 30,
    @SerializedName("last_run_ts") val lastRunTs: Long? = null,
    @SerializedName("next_run_ts") val nextRunTs: Long? = null,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
