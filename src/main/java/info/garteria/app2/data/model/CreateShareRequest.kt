package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating or updating a cloud share; mirrors CloudShare's editable fields. */
data class CreateShareRequest(
    @SerializedName("share_name") val shareName: String = "",
    @SerializedName("share_type") val shareType: String = "",
    @SerializedName("host") val host: String? = null,
    @SerializedName("remote_path") val remotePath: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("is_read_only") val isReadOnly: Boolean = false
)
