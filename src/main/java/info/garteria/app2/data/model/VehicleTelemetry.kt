package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A single telemetry reading for a vehicle. Every sensor value is optional.
 */
data class VehicleTelemetry(
    @SerializedName("id")
    val id: Long = 0L,

    @SerializedName("vehicle_id")
    val vehicleId: String,

    @SerializedName("recorded_at")
    val recordedAt: Long = 0L,

    // Engine + fuel
    @SerializedName("rpm") val rpm: Int? = null,
    @SerializedName("speed_mph") val speedMph: Double? = null,
    @SerializedName("speed_kmh") val speedKmh: Double? = null,
    @SerializedName("throttle_pct") val throttlePct: Int? = null,
    @SerializedName("engine_load_pct") val engineLoadPct: Int? = null,
    @SerializedName("coolant_temp_f") val coolantTempF: Int? = null,
    @SerializedName("oil_temp_f") val oilTempF: Int? = null,
    @SerializedName("oil_pressure_psi") val oilPressurePsi: Int? = null,
    @SerializedName("intake_temp_f") val intakeTempF: Int? = null,
    @SerializedName("intake_pressure_kpa") val intakePressureKpa: Int? = null,
    @SerializedName("maf_gps") val mafGps: Double? = null,
    @SerializedName("fuel_level_pct") val fuelLevelPct: Int? = null,
    @SerializedName("fuel_rate_gph") val fuelRateGph: Double? = null,
    @SerializedName("battery_voltage") val batteryVoltage: Double? = null,
    @SerializedName("ambient_temp_f") val ambientTempF: Int? = null,
    @SerializedName("barometric_kpa") val barometricKpa: Int? = null,
    @SerializedName("catalyst_temp_f") val catalystTempF: Int? = null,
    @SerializedName("transmission_temp_f") val transmissionTempF: Int? = null,
    @SerializedName("torque_pct") val torquePct: Int? = null,
    @SerializedName("turbo_boost_psi") val turboBoostPsi: Double? = null,

    // EV
    @SerializedName("ev_soc_pct") val evSocPct: Int? = null,
    @SerializedName("ev_range_mi") val evRangeMi: Int? = null,
    @SerializedName("ev_power_kw") val evPowerKw: Double? = null,

    // Common
    @SerializedName("odometer") val odometer: Int? = null,
    @SerializedName("source") val source: String = "obd",
    @SerializedName("extra") val extra: String? = null
)
