/*
 * Geofence settings: an optional center point, with radius 300 and ceiling 120 as Kotlin defaults.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DroneGeofence(
    @SerializedName("center") val center: DroneGpsSimple? = null,
    @SerializedName("radius_m") val radiusM: Int = 300,
    @SerializedName("altitude_ceiling_m") val altitudeCeilingM: Int = 120
)
