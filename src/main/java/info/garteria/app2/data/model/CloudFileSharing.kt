package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A share of one cloud file with another user. */
data class CloudFileSharing(
    @SerializedName("id") val id: Long,
    @SerializedName("file_id") val fileId: Long = 0,
    @SerializedName("shared_with_user_id") val sharedWithUserId: Long? = null,
    @SerializedName("permission") val permission: String = "read",
    /** The link anyone can open, for a share with no user. */
    @SerializedName("share_url") val shareUrl: String? = null
)
