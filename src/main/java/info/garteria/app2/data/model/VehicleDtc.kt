package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Diagnostic trouble code recorded for a vehicle. */
data class VehicleDtc(
    @SerializedName("id") val id: String = ""
)
