/*
 * Gson-mapped snapshot of one station's latest fix. It holds required coordinates, a
 * TransmissionMethod and a last-update time, plus optional altitude, speed, heading, per-protocol
 * timestamps and an HF propagation status. It is nested as the position in EndpointPositionUpdate
 * and EndpointWithPosition.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Provider current status
 */
data class EndpointCurrentStatus(
    @SerializedName("station_id")
    val endpointId: String,

    @SerializedName("lat")
    val latitude: Double,

    @SerializedName("lon")
    val longitude: Double,

    @SerializedName("altitude")
    val altitude: Double? = null,

    @SerializedName("speed")
    val speed: Double? = null,

    @SerializedName("heading")
    val heading: Double? = null,

    @SerializedName("method")
    val method: TransmissionMethod,

    @SerializedName("last_update")
    val lastUpdate: Long,

    // Timestamps separes par protocole (nullable : champs optionnels).
    @SerializedName("last_hf_update")
    val lastHfUpdate: Long? = null,

    @SerializedName("last_cellular_update")
    val lastCellularUpdate: Long? = null,

    // Fiabilite de reception HF ; null si non fournie.
    @SerializedName("propagation_status")
    val propagationStatus: PropagationStatus? = null
) {
    /**
     * Alias of endpointId with a custom getter and no backing field, so Gson neither reads nor
     * writes a separate key for it.
     */
    val stationId: String get() = endpointId
}
