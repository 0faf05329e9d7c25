/*
 * Summary telemetry figures, read by Gson from the snake_case keys named in each @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Averages and the maximum speed are nullable; only totalReadings is a non-null count, defaulting
 * to 0.
 */
data class VehicleTelemetryStats(
    @SerializedName("avg_speed_mph") val avgSpeedMph: Double? = null,
    @SerializedName("max_speed_mph") val maxSpeedMph: Double? = null,
    @SerializedName("avg_rpm") val avgRpm: Double? = null,
    @SerializedName("avg_fuel_level") val avgFuelLevel: Double? = null,
    @SerializedName("avg_coolant_temp") val avgCoolantTemp: Double? = null,
    @SerializedName("total_readings") val totalReadings: Int = 0
)
