package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Antena ──
data class CreateAntennaRequest(
    @field:SerializedName("device_id") val deviceId: String? = null,
    @field:SerializedName("rf_type") val rfType: String,
    @field:SerializedName("antenna_type") val antennaType: String? = null,
    @field:SerializedName("frequency_range") val frequencyRange: String? = null,
    @field:SerializedName("gain_dbi") val gainDbi: Double? = null,
    @field:SerializedName("polarization") val polarization: String? = null,
    @field:SerializedName("connector_type") val connectorType: String? = null,
    @field:SerializedName("notes") val notes: String? = null
)
