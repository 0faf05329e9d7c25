/*
 * Holds one stream of a camera as decoded from JSON, with each property bound to a snake_case key
 * through Gson's SerializedName. Only the id, camera id, stream name and URI have no defaults, and
 * resolutionLabel builds display text from the two optional dimensions.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Fields left unset default to a main RTSP stream that is active, has audio off and sorts at
 * position 0.
 */
data class CameraStream(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("stream_name") val streamName: String,
    @SerializedName("stream_type") val streamType: String = "main",
    @SerializedName("protocol") val protocol: String = "rtsp",
    @SerializedName("stream_uri") val streamUri: String,
    @SerializedName("codec") val codec: String? = null,
    @SerializedName("resolution_width") val resolutionWidth: Int? = null,
    @SerializedName("resolution_height") val resolutionHeight: Int? = null,
    @SerializedName("framerate") val framerate: Int? = null,
    @SerializedName("profile_id") val profileId: String? = null,
    @SerializedName("bitrate_kbps") val bitrateKbps: Int? = null,
    @SerializedName("audio_enabled") val audioEnabled: Boolean = false,
    @SerializedName("sort_order") val sortOrder: Int = 0,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0
) {
    /**
     * Joins width and height with "x", so 1920 and 1080 give "1920x1080"; if either dimension is
     * null the label is "Unknown".
     */
    val resolutionLabel: String
        get() = if (resolutionWidth != null && resolutionHeight != null) {
            "${resolutionWidth}x$resolutionHeight"
        } else "Unknown"
}
