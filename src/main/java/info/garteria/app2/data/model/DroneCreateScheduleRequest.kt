/*
 * Gson request body that schedules a route on a unit with a cron expression.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DroneCreateScheduleRequest(
    @SerializedName("unit_id") val unitId: String,
    @SerializedName("route_id") val routeId: String,
    @SerializedName("cron_expr") val cronExpr: String,
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("daylight_check") val daylightCheck: Boolean = true,
    @SerializedName("min_battery") val minBattery: Int = 30,
)
