/*
 * Reads the server's reply to one position update; message may be absent, and receivedAt arrives
 * as a Long.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Position update response
 */
data class PositionUpdateResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null,
    @SerializedName("station_id") val endpointId: String,
    @SerializedName("received_at") val receivedAt: Long
) {
    /**
     * Alias of endpointId.
     */
    val stationId: String
        get() = endpointId
}
