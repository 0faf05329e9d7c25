package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Vehicle geofence.
 *
 * Carries vehicle-specific fields: speed_limit_mph, fence_type
 * (defaults to circle), curfew window and alert flags.
 *
 * Circle fences use center_lat / center_lon / radius_m; other shapes
 * keep their points in polygon_coords.
 */
data class VehicleGeofence(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("user_id") val userId: String,
    @SerializedName("name") val name: String,
    @SerializedName("fence_type") val fenceType: String = "circle",
    @SerializedName("center_lat") val centerLat: Double? = null,
    @SerializedName("center_lon") val centerLon: Double? = null,
    @SerializedName("radius_m") val radiusM: Int? = null,
    @SerializedName("polygon_coords") val polygonCoords: String? = null,
    @SerializedName("speed_limit_mph") val speedLimitMph: Int? = null,
    @SerializedName("curfew_start_time") val curfewStartTime: String? = null,
    @SerializedName("curfew_end_time") val curfewEndTime: String? = null,
    @SerializedName("alert_on_enter") val alertOnEnter: Boolean = true,
    @SerializedName("alert_on_exit") val alertOnExit: Boolean = true,
    @SerializedName("alert_on_speed") val alertOnSpeed: Boolean = false,
    @SerializedName("alert_on_curfew") val alertOnCurfew: Boolean = false,
    @SerializedName("is_active") val isActive: Boolean = true,
    @SerializedName("created_at") val createdAt: Long = 0,
    @SerializedName("updated_at") val updatedAt: Long = 0,
)
