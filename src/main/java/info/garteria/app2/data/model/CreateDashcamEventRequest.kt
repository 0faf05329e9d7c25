package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ─── Create Dashcam Event Request ─────────────────────────────────────────
data class CreateDashcamEventRequest(
    @SerializedName("camera_id") val cameraId: String? = null,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("severity") val severity: String = "medium",
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("clip_url") val clipUrl: String? = null,
    @SerializedName("notes") val notes: String? = null
)
