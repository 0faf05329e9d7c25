/*
 * Holds one delivery as exchanged in JSON, with Gson binding each property to a snake_case key
 * such as delivery_id or dropoff_lat.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Ids, drop-off coordinates, status and createdAt have no defaults; pickup fields, estimates and
 * the startedAt and completedAt times default to null when built in Kotlin.
 */
data class Delivery(
    @SerializedName("delivery_id") val deliveryId: String,
    @SerializedName("station_id") val endpointId: String,
    @SerializedName("customer_id") val customerId: String?,

    @SerializedName("pickup_lat") val pickupLatitude: Double? = null,
    @SerializedName("pickup_lon") val pickupLongitude: Double? = null,
    @SerializedName("pickup_address") val pickupAddress: String? = null,

    @SerializedName("dropoff_lat") val dropoffLatitude: Double,
    @SerializedName("dropoff_lon") val dropoffLongitude: Double,
    @SerializedName("dropoff_address") val dropoffAddress: String? = null,

    @SerializedName("estimated_distance_km") val estimatedDistanceKm: Double? = null,
    @SerializedName("estimated_duration_min") val estimatedDurationMin: Int? = null,

    @SerializedName("status") val status: DeliveryStatus,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("started_at") val startedAt: Long? = null,
    @SerializedName("completed_at") val completedAt: Long? = null
) {
    /**
     * Read-only alias for endpointId, the value carried under the station_id key.
     */
    val stationId: String
        get() = endpointId
}
