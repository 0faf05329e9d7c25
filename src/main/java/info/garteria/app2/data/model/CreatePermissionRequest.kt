package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Create Permission Request
 *
 * 创建权限请求
 */
data class CreatePermissionRequest(
    @SerializedName("user_id")
    val userId: String,

    @SerializedName("permission_level")
    val permissionLevel: String = "view",

    @SerializedName("can_view_live")
    val canViewLive: Boolean = true,

    @SerializedName("can_view_playback")
    val canViewPlayback: Boolean = true,

    @SerializedName("can_ptz")
    val canPtz: Boolean = false,

    @SerializedName("can_talk")
    val canTalk: Boolean = false,

    @SerializedName("can_export")
    val canExport: Boolean = false,

    @SerializedName("can_configure")
    val canConfigure: Boolean = false,

    @SerializedName("can_manage_alerts")
    val canManageAlerts: Boolean = false,

    @SerializedName("can_delete")
    val canDelete: Boolean = false,

    @SerializedName("expires_at")
    val expiresAt: Long? = null
)
