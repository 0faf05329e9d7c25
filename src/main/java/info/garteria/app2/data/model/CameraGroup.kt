/*
 * Gson-mapped camera group holding a name, layout and sharing flags, with a count of cameras
 * rather than the cameras themselves.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults, such as the "2x2" layout and zero counts, apply when Kotlin code builds a group
 * without those arguments.
 */
data class CameraGroup(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("layout_type") val layoutType: String = "2x2",
    @SerializedName("is_default") val isDefault: Boolean = false,
    @SerializedName("is_shared") val isShared: Boolean = false,
    @SerializedName("camera_count") val cameraCount: Int = 0,
    @SerializedName("created_at") val createdAt: Long = 0,
)
