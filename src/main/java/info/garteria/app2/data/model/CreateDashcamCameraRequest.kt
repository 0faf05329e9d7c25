package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// --- Dashcam ---

data class CreateDashcamCameraRequest(
    @SerializedName("position") val position: String,
    @SerializedName("label") val label: String? = null,
    @SerializedName("resolution") val resolution: String? = null,
    @SerializedName("stream_url") val streamUrl: String? = null
)
