/*
 * Holds one service schedule for a vehicle, read by Gson from snake_case JSON keys, with due
 * points tracked by both date and odometer.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Intervals, last-done and next-due values are nullable Ints and Longs, and in Kotlin code the
 * alert thresholds default to 500 miles and 14 days.
 */
data class VehicleMaintenanceSchedule(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("service_type") val serviceType: String,
    @SerializedName("interval_miles") val intervalMiles: Int? = null,
    @SerializedName("interval_months") val intervalMonths: Int? = null,
    @SerializedName("last_performed_at") val lastPerformedAt: Long? = null,
    @SerializedName("last_odometer") val lastOdometer: Int? = null,
    @SerializedName("next_due_at") val nextDueAt: Long? = null,
    @SerializedName("next_due_odometer") val nextDueOdometer: Int? = null,
    @SerializedName("alert_before_miles") val alertBeforeMiles: Int = 500,
    @SerializedName("alert_before_days") val alertBeforeDays: Int = 14,
    @SerializedName("is_overdue") val isOverdue: Boolean = false,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
