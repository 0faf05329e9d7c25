/*
 * Holds a station's position history as Gson reads it from snake_case JSON keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Position history response
 */
data class PositionHistoryResponse(
    @SerializedName("station_id") val endpointId: String,
    @SerializedName("positions") val positions: List<EndpointPosition>,
    @SerializedName("total_count") val totalCount: Int
) {
    /**
     * Alias returning endpointId, the station_id value.
     */
    val stationId: String
        get() = endpointId
}
