/*
 * Bundles a delivery with its station and current position, plus optional ETA and remaining
 * distance, into one JSON tracking payload.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DeliveryTracking(
    @SerializedName("delivery") val delivery: Delivery,
    @SerializedName("station") val endpoint: HFEndpoint,
    @SerializedName("current_position") val currentPosition: EndpointCurrentStatus,
    @SerializedName("eta_minutes") val etaMinutes: Int? = null,
    @SerializedName("distance_to_destination_km") val distanceToDestinationKm: Double? = null
) {
    /**
     * Read-only alias for endpoint, which comes from the station key.
     */
    val station: HFEndpoint
        get() = endpoint
}
