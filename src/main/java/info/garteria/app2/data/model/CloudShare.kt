/*
 * Holds one share record that Gson builds from JSON, mapping each snake_case key onto its
 * camelCase property through @SerializedName, so renaming a property leaves parsing intact while
 * changing a key string does not.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, userId, shareName, shareType and remotePath lack defaults, so Kotlin code must always
 * supply those five when constructing an instance.
 */
data class CloudShare(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("share_name") val shareName: String,
    @SerializedName("share_type") val shareType: String,
    @SerializedName("host") val host: String? = null,
    @SerializedName("remote_path") val remotePath: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("icon_emoji") val iconEmoji: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("is_read_only") val isReadOnly: Boolean = false,
    @SerializedName("max_upload_size_bytes") val maxUploadSizeBytes: Long = 0,
    @SerializedName("allowed_extensions") val allowedExtensions: String? = null,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("updated_at") val updatedAt: String = ""
)
