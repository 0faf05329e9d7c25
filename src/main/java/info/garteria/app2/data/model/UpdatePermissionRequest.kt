package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// RBAC / Permissions
data class UpdatePermissionRequest(
    @SerializedName("permission_level") val permissionLevel: String? = null,
    @SerializedName("can_view_live") val canViewLive: Boolean? = null,
    @SerializedName("can_view_playback") val canViewPlayback: Boolean? = null,
    @SerializedName("can_ptz") val canPtz: Boolean? = null,
    @SerializedName("can_talk") val canTalk: Boolean? = null,
    @SerializedName("can_export") val canExport: Boolean? = null,
    @SerializedName("can_configure") val canConfigure: Boolean? = null,
    @SerializedName("can_manage_alerts") val canManageAlerts: Boolean? = null,
    @SerializedName("can_delete") val canDelete: Boolean? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null
)
