/*
 * Holds one user's access grant on one camera as decoded from JSON, keyed by snake_case names
 * through Gson's SerializedName. A permission level string sits beside one boolean flag per
 * action, with the grantor, the grant time and an optional expiry.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults allow only live and playback viewing and leave the PTZ, talk, export, configure,
 * alert and delete flags off; expiresAt is the only timestamp that is nullable rather than
 * defaulting to 0.
 */
data class CameraUserPermission(
    @SerializedName("id") val id: String,
    @SerializedName("camera_id") val cameraId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("permission_level") val permissionLevel: String = "view",
    @SerializedName("can_view_live") val canViewLive: Boolean = true,
    @SerializedName("can_view_playback") val canViewPlayback: Boolean = true,
    @SerializedName("can_ptz") val canPtz: Boolean = false,
    @SerializedName("can_talk") val canTalk: Boolean = false,
    @SerializedName("can_export") val canExport: Boolean = false,
    @SerializedName("can_configure") val canConfigure: Boolean = false,
    @SerializedName("can_manage_alerts") val canManageAlerts: Boolean = false,
    @SerializedName("can_delete") val canDelete: Boolean = false,
    @SerializedName("granted_by") val grantedBy: String? = null,
    @SerializedName("granted_at") val grantedAt: Long = 0,
    @SerializedName("expires_at") val expiresAt: Long? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
