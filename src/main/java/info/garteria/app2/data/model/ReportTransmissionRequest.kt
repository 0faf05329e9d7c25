package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request body for reporting an RF transmission.
 */
data class ReportTransmissionRequest(
    @SerializedName("rf_type") val rfType: String,
    @SerializedName("direction") val direction: String,
    @SerializedName("frequency_mhz") val frequencyMhz: Double? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("power_watts") val powerWatts: Double? = null,
    @SerializedName("antenna_id") val antennaId: String? = null,
    @SerializedName("callsign_local") val callsignLocal: String? = null,
    @SerializedName("callsign_remote") val callsignRemote: String? = null,
    @SerializedName("snr_db") val snrDb: Double? = null,
    @SerializedName("payload_bytes") val payloadBytes: Int? = null,
    @SerializedName("payload_type") val payloadType: String? = null,
    @SerializedName("codec") val codec: String? = null,
    @SerializedName("duration_ms") val durationMs: Long? = null,
    @SerializedName("success") val success: Boolean = true
)
