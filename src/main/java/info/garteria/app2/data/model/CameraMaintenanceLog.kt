/*
 * Maps one camera maintenance event from JSON via Gson, binding each property to a snake_case key
 * with @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Timestamps default to 0 and the optional text fields to null when a constructor call leaves them
 * out.
 */
data class CameraMaintenanceLog(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("old_value") val oldValue: String? = null,
    @SerializedName("new_value") val newValue: String? = null,
    @SerializedName("performed_by") val performedBy: String? = null,
    @SerializedName("occurred_at") val occurredAt: Long = 0,
    @SerializedName("created_at") val createdAt: Long = 0
)
