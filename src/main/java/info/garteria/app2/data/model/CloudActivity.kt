package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Облачная активность
data class CloudActivity(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("file_id") val fileId: Long? = null,
    @SerializedName("folder_id") val folderId: Long? = null,
    @SerializedName("share_id") val shareId: Long? = null,
    @SerializedName("action") val action: String,
    @SerializedName("details") val details: String? = null,
    @SerializedName("ip_address") val ipAddress: String? = null,
    @SerializedName("user_agent") val userAgent: String? = null,
    @SerializedName("created_at") val createdAt: String = ""
)
