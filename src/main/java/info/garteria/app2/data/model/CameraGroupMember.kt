package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Member link between a camera group and a camera */
data class CameraGroupMember(
    @SerializedName("id")
    val id: String,
    @SerializedName("group_id")
    val groupId: String,
    @SerializedName("camera_id")
    val cameraId: String,
    @SerializedName("camera_name")
    val cameraName: String? = null,
    @SerializedName("grid_position")
    val gridPosition: Int = 0,
    @SerializedName("stream_type")
    val streamType: String = "main",
    @SerializedName("created_at")
    val createdAt: Long = 0L
)
