/*
 * Describes sharing a vehicle with another user; Gson maps each field to its snake_case JSON key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * By default grants drive, lock and locate but not climate or telemetry, with no speed limit or
 * expiry.
 */
data class VehicleCreateSharingRequest(
    @SerializedName("shared_with_id") val sharedWithId: String,
    @SerializedName("can_drive") val canDrive: Boolean = true,
    @SerializedName("can_lock") val canLock: Boolean = true,
    @SerializedName("can_climate") val canClimate: Boolean = false,
    @SerializedName("can_locate") val canLocate: Boolean = true,
    @SerializedName("can_view_telemetry") val canViewTelemetry: Boolean = false,
    @SerializedName("speed_limit_mph") val speedLimitMph: Int? = null,
    @SerializedName("expires_at") val expiresAt: Long? = null
)
