/*
 * Describes a folder record whose fields map to snake_case JSON keys through Gson annotations, and
 * derives a readable size label from its stored byte total.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CloudFolder(
    @SerializedName("id") val id: Long,
    @SerializedName("share_id") val shareId: Long,
    @SerializedName("parent_id") val parentId: Long? = null,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("folder_name") val folderName: String,
    @SerializedName("full_path") val fullPath: String = "",
    @SerializedName("is_pinned") val isPinned: Boolean = false,
    @SerializedName("color") val color: String? = null,
    @SerializedName("icon_emoji") val iconEmoji: String? = null,
    @SerializedName("item_count") val itemCount: Int = 0,
    @SerializedName("total_size_bytes") val totalSizeBytes: Long = 0,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("updated_at") val updatedAt: String = ""
) {
    /**
     * Picks the largest binary unit the total reaches: 1,572,864 bytes gives "1.5 MB", 5,000 gives
     * "5 KB" because kilobytes drop decimals, and anything under 1024 stays in plain bytes.
     */
    val totalSizeLabel get() = when {
        totalSizeBytes >= 1_073_741_824 -> "%.1f GB".format(totalSizeBytes / 1_073_741_824.0)
        totalSizeBytes >= 1_048_576 -> "%.1f MB".format(totalSizeBytes / 1_048_576.0)
        totalSizeBytes >= 1024 -> "%.0f KB".format(totalSizeBytes / 1024.0)
        else -> "$totalSizeBytes B"
    }
}
