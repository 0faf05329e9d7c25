/*
 * Holds the body for creating a folder within a share, with snake_case keys for Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * shareId and folderName are required; parentId, color and iconEmoji may be left null.
 */
data class CreateFolderRequest(
    @SerializedName("share_id") val shareId: Long,
    @SerializedName("parent_id") val parentId: Long? = null,
    @SerializedName("folder_name") val folderName: String,
    @SerializedName("color") val color: String? = null,
    @SerializedName("icon_emoji") val iconEmoji: String? = null
)
