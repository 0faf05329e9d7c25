package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Comando remoto enviado desde la app para un vehículo.
 */
data class VehicleRemoteCommand(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("command") val command: String,
    @SerializedName("params") val params: String? = null,
    @SerializedName("status") val status: String = "pending",
    @SerializedName("sent_at") val sentAt: Long? = null,
    @SerializedName("ack_at") val ackAt: Long? = null,
    @SerializedName("completed_at") val completedAt: Long? = null,
    @SerializedName("error_message") val errorMessage: String? = null,
    @SerializedName("source") val source: String = "app",
    @SerializedName("created_at") val createdAt: Long = 0L
)
