package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Provider Position
 *
 * Représente une position GPS d'une station.
 *
 * Mapping des noms:
 * - JSON: station_id → Kotlin: endpointId
 * - getStationId() est un alias de endpointId
 */
data class EndpointPosition(
    @SerializedName("id")
    val id: String? = null,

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

    @SerializedName("received_at")
    val receivedAt: Long,

    @SerializedName("transmitted_at")
    val transmittedAt: Long,

    @SerializedName("radio_metadata")
    val radioMetadata: RadioMetadata? = null
) {
    // Alias de endpointId
    val stationId: String get() = endpointId
}
