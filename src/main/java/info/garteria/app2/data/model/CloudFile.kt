package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A file stored in a cloud share. */
data class CloudFile(
    @SerializedName("id") val id: Long,
    @SerializedName("share_id") val shareId: Long = 0,
    @SerializedName("folder_id") val folderId: Long? = null,
    @SerializedName("filename") val filename: String = "",
    @SerializedName("mime_type") val mimeType: String = "",
    @SerializedName("file_size") val fileSize: Long = 0,
    @SerializedName("is_favorite") val isFavorite: Boolean = false,
    @SerializedName("tags") val tags: List<CloudTag> = emptyList()
)
