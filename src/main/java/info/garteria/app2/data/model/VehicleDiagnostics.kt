package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Vehicle diagnostics summary. */
data class VehicleDiagnostics(
    @SerializedName("health_score") val healthScore: Int? = null,
    @SerializedName("active_dtc_count") val activeDtcCount: Int = 0,
    @SerializedName("pending_dtc_count") val pendingDtcCount: Int = 0,
    @SerializedName("overdue_maintenance") val overdueMaintenance: Int = 0,
    @SerializedName("battery_voltage") val batteryVoltage: Double? = null,
    @SerializedName("coolant_temp_f") val coolantTempF: Int? = null,
    @SerializedName("oil_temp_f") val oilTempF: Int? = null,
    @SerializedName("odometer") val odometer: Int? = null
)
