/*
 * Holds the body for a fuel or EV charging log entry, with both kinds of fields in one class; Gson
 * writes each under its snake_case key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * logType defaults to fuel and filledAt to epoch milliseconds at construction; isFullTank stays
 * true even when only EV fields are set, and totalCost is sent as given, not computed from gallons
 * and price.
 */
data class CreateFuelLogRequest(
    @SerializedName("log_type") val logType: String = "fuel",
    @SerializedName("filled_at") val filledAt: Long = System.currentTimeMillis(),
    @SerializedName("odometer_at") val odometerAt: Int? = null,
    // Fuel
    @SerializedName("gallons") val gallons: Double? = null,
    @SerializedName("price_per_gallon") val pricePerGallon: Double? = null,
    @SerializedName("total_cost") val totalCost: Double? = null,
    @SerializedName("fuel_grade") val fuelGrade: String? = null,
    @SerializedName("station_name") val stationName: String? = null,
    @SerializedName("is_full_tank") val isFullTank: Boolean = true,
    // EV
    @SerializedName("kwh_added") val kwhAdded: Double? = null,
    @SerializedName("charge_level_start") val chargeLevelStart: Int? = null,
    @SerializedName("charge_level_end") val chargeLevelEnd: Int? = null,
    // Notes
    @SerializedName("notes") val notes: String? = null
)
