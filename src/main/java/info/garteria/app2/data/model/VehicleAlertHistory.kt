/*
 * Holds one triggered alert record for a vehicle, optionally linked to a rule through ruleId. Its
 * acknowledgement and resolution fields map to snake_case JSON keys through @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class it gets value equality and copy(). A new record defaults to unacknowledged and
 * unresolved, with ackBy, ackAt and resolvedAt null and both timestamps 0L.
 */
data class VehicleAlertHistory(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("rule_id") val ruleId: String? = null,
    @SerializedName("alert_type") val alertType: String,
    @SerializedName("message") val message: String,
    @SerializedName("severity") val severity: String = "warning",
    @SerializedName("snapshot") val snapshot: String? = null,
    @SerializedName("triggered_at") val triggeredAt: Long = 0L,
    @SerializedName("acknowledged") val acknowledged: Boolean = false,
    @SerializedName("ack_by") val ackBy: String? = null,
    @SerializedName("ack_at") val ackAt: Long? = null,
    @SerializedName("auto_resolved") val autoResolved: Boolean = false,
    @SerializedName("resolved_at") val resolvedAt: Long? = null,
    @SerializedName("created_at") val createdAt: Long = 0L
)
