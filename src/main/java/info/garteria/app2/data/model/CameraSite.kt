/*
 * Holds one camera site's location and network details, read from snake_case JSON keys through
 * Gson's @SerializedName.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and name have no default; address, coordinates, timezone and vpnNetwork may be null,
 * while the count and timestamps default to 0.
 */
data class CameraSite(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("address") val address: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("vpn_network") val vpnNetwork: String? = null,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("camera_count") val cameraCount: Int = 0,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0
)
