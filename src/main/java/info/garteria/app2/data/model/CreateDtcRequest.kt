package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ─── Create DTC ────────────────────────────────────────────────────────────
data class CreateDtcRequest(
    @SerializedName("code") val code: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("severity") val severity: String = "warning",
    @SerializedName("system_area") val systemArea: String = "other",
    @SerializedName("freeze_frame") val freezeFrame: String? = null,
    @SerializedName("odometer_at") val odometerAt: Int? = null
)
