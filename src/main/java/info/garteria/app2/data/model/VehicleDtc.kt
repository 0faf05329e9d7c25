package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Diagnostic trouble code recorded for a vehicle. */
data class VehicleDtc(
    @SerializedName("id") val id: String = "",
    @SerializedName("code") val code: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("severity") val severity: String = "warning",
    @SerializedName("status") val status: String = "active"
)
