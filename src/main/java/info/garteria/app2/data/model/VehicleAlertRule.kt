/*
 * Holds one alert rule for a vehicle and user; Gson maps each property to the snake_case JSON key
 * named in its SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the five identity, name and metric fields need values; built in Kotlin, a rule otherwise
 * starts active, uses operator "gt" with no threshold, a 300 cooldown and push alone.
 */
data class VehicleAlertRule(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("name") val name: String,
    @SerializedName("metric") val metric: String,
    @SerializedName("operator") val operator: String = "gt",
    @SerializedName("threshold_value") val thresholdValue: Double? = null,
    @SerializedName("cooldown_sec") val cooldownSec: Int = 300,
    @SerializedName("notify_push") val notifyPush: Boolean = true,
    @SerializedName("notify_email") val notifyEmail: Boolean = false,
    @SerializedName("notify_sms") val notifySms: Boolean = false,
    @SerializedName("auto_command") val autoCommand: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
