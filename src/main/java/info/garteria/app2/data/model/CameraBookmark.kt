/*
 * Describes one camera bookmark as an immutable data record whose properties map to snake_case
 * JSON keys through Gson's SerializedName annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and cameraId must be passed when built in Kotlin; the other fields default to null,
 * false or 0L, and tags is held as one string.
 */
data class CameraBookmark(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("recording_id") val recordingId: String? = null,
    @SerializedName("bookmark_time") val bookmarkTime: Long = 0L,
    @SerializedName("description") val description: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("thumbnail_path") val thumbnailPath: String? = null,
    @SerializedName("tags") val tags: String? = null,
    @SerializedName("is_shared") val isShared: Boolean = false,
    @SerializedName("created_at") val createdAt: Long = 0L
)
