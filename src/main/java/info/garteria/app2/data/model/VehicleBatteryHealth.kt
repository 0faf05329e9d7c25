/*
 * Holds one battery-health snapshot for a vehicle; Gson maps each property to the JSON key named
 * in its SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Besides id and vehicleId, each reading is nullable and defaults to null, so a snapshot may carry
 * any subset; recordedAt and createdAt default to 0. cellVoltageDelta is held as given, not
 * computed from min and max.
 */
data class VehicleBatteryHealth(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("recorded_at") val recordedAt: Long = 0,
    @SerializedName("soh_pct") val sohPct: Double? = null,
    @SerializedName("capacity_kwh") val capacityKwh: Double? = null,
    @SerializedName("design_capacity_kwh") val designCapacityKwh: Double? = null,
    @SerializedName("resistance_mohm") val resistanceMohm: Double? = null,
    @SerializedName("cycle_count") val cycleCount: Int? = null,
    @SerializedName("cell_voltage_min") val cellVoltageMin: Double? = null,
    @SerializedName("cell_voltage_max") val cellVoltageMax: Double? = null,
    @SerializedName("cell_voltage_delta") val cellVoltageDelta: Double? = null,
    @SerializedName("pack_temp_f") val packTempF: Int? = null,
    @SerializedName("odometer_at") val odometerAt: Int? = null,
    @SerializedName("degradation_rate_pct_yr") val degradationRatePctYr: Double? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0
)
