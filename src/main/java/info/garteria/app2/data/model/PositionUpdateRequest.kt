/*
 * Carries one position report that Gson writes as station_id, position, method, timestamp and
 * optional radio_metadata.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Position update request
 */
data class PositionUpdateRequest(
    @SerializedName("station_id") val endpointId: String,
    @SerializedName("position") val position: PositionData,
    @SerializedName("method") val method: TransmissionMethod,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("radio_metadata") val radioMetadata: RadioMetadata? = null
) {
    /**
     * Alias of endpointId; it has no backing field, so Gson leaves it out of the JSON.
     */
    val stationId: String
        get() = endpointId
}
