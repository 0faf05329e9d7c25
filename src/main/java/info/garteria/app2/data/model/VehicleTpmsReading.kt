/*
 * One timestamped tire-pressure snapshot for a vehicle, read by Gson from the snake_case JSON keys
 * named in each @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The fl, fr, rl, rr and spare prefixes each pair a psi Double with a Fahrenheit Int temperature;
 * every sensor field is nullable, and vehicleId is the only property without a default.
 */
data class VehicleTpmsReading(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("recorded_at") val recordedAt: Long = 0,
    @SerializedName("fl_psi") val flPsi: Double? = null,
    @SerializedName("fr_psi") val frPsi: Double? = null,
    @SerializedName("rl_psi") val rlPsi: Double? = null,
    @SerializedName("rr_psi") val rrPsi: Double? = null,
    @SerializedName("spare_psi") val sparePsi: Double? = null,
    @SerializedName("fl_temp_f") val flTempF: Int? = null,
    @SerializedName("fr_temp_f") val frTempF: Int? = null,
    @SerializedName("rl_temp_f") val rlTempF: Int? = null,
    @SerializedName("rr_temp_f") val rrTempF: Int? = null,
    @SerializedName("spare_temp_f") val spareTempF: Int? = null
)
