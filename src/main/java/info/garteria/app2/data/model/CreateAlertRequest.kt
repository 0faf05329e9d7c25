/*
 * Request body for creating a camera alert, sent by Gson under snake_case names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Push on, email off and a 60-second cooldown apply unless the caller overrides them; zoneId may
 * stay null.
 */
data class CreateAlertRequest(
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("alert_name") val alertName: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("zone_id") val zoneId: String? = null,
    @SerializedName("notify_push") val notifyPush: Boolean = true,
    @SerializedName("notify_email") val notifyEmail: Boolean = false,
    @SerializedName("cooldown_seconds") val cooldownSeconds: Int = 60
)
