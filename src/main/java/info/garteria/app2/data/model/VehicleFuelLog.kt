/*
 * Holds one fuel or charging record for a vehicle, mapped to and from JSON through the snake_case
 * names in its SerializedName annotations. The gallon and price fields and the kWh, charge level
 * and charger fields are all nullable, so a record can leave unused ones empty.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Built in Kotlin without those arguments, a record defaults to log type "fuel" with a full tank.
 */
data class VehicleFuelLog(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("log_type") val logType: String = "fuel",
    @SerializedName("filled_at") val filledAt: Long = 0L,
    @SerializedName("odometer_at") val odometerAt: Int? = null,
    @SerializedName("gallons") val gallons: Double? = null,
    @SerializedName("price_per_gallon") val pricePerGallon: Double? = null,
    @SerializedName("total_cost") val totalCost: Double? = null,
    @SerializedName("fuel_grade") val fuelGrade: String? = null,
    @SerializedName("station_name") val stationName: String? = null,
    @SerializedName("station_address") val stationAddress: String? = null,
    @SerializedName("is_full_tank") val isFullTank: Boolean = true,
    @SerializedName("kwh_added") val kwhAdded: Double? = null,
    @SerializedName("charge_level_start") val chargeLevelStart: Int? = null,
    @SerializedName("charge_level_end") val chargeLevelEnd: Int? = null,
    @SerializedName("charge_rate_kw") val chargeRateKw: Double? = null,
    @SerializedName("charger_type") val chargerType: String? = null,
    @SerializedName("efficiency_mpg") val efficiencyMpg: Double? = null,
    @SerializedName("efficiency_mi_kwh") val efficiencyMiKwh: Double? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
) {
    /**
     * Gives totalCost to two decimals after a dollar sign, so 42.5 becomes "$42.50", with the
     * separator following the default locale; a null cost gives an empty string.
     */
    val costLabel: String get() = totalCost?.let { "$%.2f".format(it) } ?: ""
}
