/*
 * Holds one ADAS event for a vehicle as an immutable value. Each field maps by @SerializedName to
 * a snake_case JSON key, so Kotlin names can differ from the wire format.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, vehicleId and eventType must be given. Severity defaults to "warning", both timestamps
 * to 0L, and location, speed, heading, response and outcome fields to null.
 */
data class VehicleAdasEvent(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("severity") val severity: String = "warning",
    @SerializedName("occurred_at") val occurredAt: Long = 0L,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("speed_mph") val speedMph: Double? = null,
    @SerializedName("heading") val heading: Int? = null,
    @SerializedName("response_action") val responseAction: String? = null,
    @SerializedName("avoided_collision") val avoidedCollision: Boolean? = null,
    @SerializedName("extra") val extra: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
)
