package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * CameraAlertLog — History record of each alert delivery or failure.
 */
data class CameraAlertLog(
    @SerializedName("id") val id: String,
    @SerializedName("alert_id") val alertId: String,
    @SerializedName("event_id") val eventId: String? = null,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("sent_to") val sentTo: String? = null,
    @SerializedName("sent_via") val sentVia: String? = null,
    @SerializedName("status") val status: String = "sent",
    @SerializedName("failure_reason") val failureReason: String? = null,
    @SerializedName("delivered_at") val deliveredAt: Long? = null,
    @SerializedName("dismissed_at") val dismissedAt: Long? = null,
    @SerializedName("sent_at") val sentAt: Long = 0
)
