package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Requests
data class StartRecordingRequest(
    @SerializedName("stream_id") val streamId: String? = null,
    @SerializedName("quality") val quality: String = "medium",
    @SerializedName("segment_minutes") val segmentMinutes: Int = 15
)
