package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * CameraAlert — User-defined rules that trigger notifications when specific
 * camera events occur.
 */
data class CameraAlert(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("alert_name") val alertName: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("zone_id") val zoneId: String? = null,
    @SerializedName("notify_push") val notifyPush: Boolean = true,
    @SerializedName("notify_email") val notifyEmail: Boolean = false,
    @SerializedName("notify_sms") val notifySms: Boolean = false,
    @SerializedName("cooldown_seconds") val cooldownSeconds: Int = 60,
    @SerializedName("severity_filter") val severityFilter: String? = null,
    @SerializedName("email_recipients") val emailRecipients: String? = null,
    @SerializedName("include_snapshot") val includeSnapshot: Boolean = false,
    @SerializedName("include_clip") val includeClip: Boolean = false,
    @SerializedName("schedule_id") val scheduleId: String? = null,
    @SerializedName("last_triggered_at") val lastTriggeredAt: Long? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0
)
