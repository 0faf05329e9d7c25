/*
 * Holds one drone alert read from snake_case JSON keys. It can point to a unit and a flight, and
 * carries position, battery and acknowledgement details.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only alertId has no default, so Kotlin callers must always pass it. The other fields fall back
 * to type "unknown", severity "info", an empty message, acknowledged false, createdAt 0 and null
 * for the optional values.
 */
data class DroneAlert(
    @SerializedName("alert_id") val alertId: String,
    @SerializedName("unit_id") val unitId: String? = null,
    @SerializedName("flight_id") val flightId: String? = null,
    @SerializedName("alert_type") val alertType: String = "unknown",
    @SerializedName("severity") val severity: String = "info",
    @SerializedName("message") val message: String = "",
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("alt") val alt: Double? = null,
    @SerializedName("battery") val battery: Int? = null,
    @SerializedName("acknowledged") val acknowledged: Boolean = false,
    @SerializedName("ack_by") val ackBy: String? = null,
    @SerializedName("ack_ts") val ackTs: Long? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
)
