/*
 * Describes one saved media item as Gson reads it from JSON, with each property bound to the key
 * named in its SerializedName annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Thumbnail, duration, url, mimeType and fileSize may be null, while the ids, title, owner fields
 * and savedAt are declared non-null.
 */
data class SavedContent(
    @SerializedName("referenceId") val referenceId: String,
    @SerializedName("mediaId") val mediaId: String,
    @SerializedName("title") val title: String,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null,
    @SerializedName("duration") val duration: Long? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("mimeType") val mimeType: String? = null,
    @SerializedName("fileSize") val fileSize: Long? = null,
    @SerializedName("ownerName") val ownerName: String,
    @SerializedName("ownerId") val ownerId: String,
    @SerializedName("savedAt") val savedAt: Long
)
