package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ── Bookmarks ──

data class CreateBookmarkRequest(
    @field:SerializedName("camera_id") val cameraId: String,
    @field:SerializedName("recording_id") val recordingId: String? = null,
    @field:SerializedName("bookmark_time") val bookmarkTime: Long = 0,
    @field:SerializedName("description") val description: String? = null
)
