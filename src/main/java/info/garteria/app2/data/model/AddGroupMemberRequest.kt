package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Add member to group request
 */
data class AddGroupMemberRequest(
    @SerializedName("camera_id")
    val cameraId: String,

    @SerializedName("grid_position")
    val gridPosition: Int? = null,

    @SerializedName("stream_type")
    val streamType: String = "main"
)
