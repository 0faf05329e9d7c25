package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for sharing one cloud file with another user. */
data class CreateSharingRequest(
    @SerializedName("file_id") val fileId: Long = 0,
    @SerializedName("shared_with_user_id") val sharedWithUserId: Long? = null,
    @SerializedName("permission") val permission: String = "read"
)
