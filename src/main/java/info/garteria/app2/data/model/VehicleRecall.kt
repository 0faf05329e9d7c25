package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Recall — convocatoria del fabricante para revisar/reparar defecto.
 */
data class VehicleRecall(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("recall_number") val recallNumber: String? = null,
    @SerializedName("nhtsa_campaign") val nhtsaCampaign: String? = null,
    @SerializedName("manufacturer") val manufacturer: String? = null,
    @SerializedName("component") val component: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("remedy") val remedy: String? = null,
    @SerializedName("severity") val severity: String = "medium",
    @SerializedName("status") val status: String = "open",
    @SerializedName("announced_at") val announcedAt: Long? = null,
    @SerializedName("scheduled_at") val scheduledAt: Long? = null,
    @SerializedName("completed_at") val completedAt: Long? = null,
    @SerializedName("dealer_name") val dealerName: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L
)
