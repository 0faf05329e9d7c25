/*
 * Describes one logged radio transmission in the JSON shape that Gson maps, turning snake_case
 * keys such as snr_db into camelCase properties.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id has no default. When Kotlin code builds one, success starts as true and transmittedAt as
 * 0L, while the nullable fields stand for details that a record may leave out.
 */
data class RadioTransmission(
    @SerializedName("id") val id: String,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("rf_type") val rfType: String = "",
    @SerializedName("direction") val direction: String = "",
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
    @SerializedName("success") val success: Boolean = true,
    @SerializedName("transmitted_at") val transmittedAt: Long = 0L,
)
