/*
 * Holds one recorded vehicle geofence event, with each property bound to a snake_case JSON key
 * through Gson's SerializedName annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the four ids and the event type must be given; acknowledged defaults to false, ackBy and
 * ackAt to null, and both timestamps to 0.
 */
data class VehicleGeofenceEvent(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("geofence_id") val geofenceId: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("occurred_at") val occurredAt: Long = 0,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("speed_mph") val speedMph: Double? = null,
    @SerializedName("acknowledged") val acknowledged: Boolean = false,
    @SerializedName("ack_by") val ackBy: String? = null,
    @SerializedName("ack_at") val ackAt: Long? = null,
    @SerializedName("created_at") val createdAt: Long = 0,
)
