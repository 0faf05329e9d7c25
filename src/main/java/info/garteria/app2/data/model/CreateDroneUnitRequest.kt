package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ─── Drone Control Models ──────────────────────────────────────────────────
data class CreateDroneUnitRequest(
    @SerializedName("serial") val serial: String,
    @SerializedName("name") val name: String,
    @SerializedName("bridge_ip") val bridgeIp: String? = null,
    @SerializedName("bridge_port") val bridgePort: Int = 8100,
    @SerializedName("home_lat") val homeLat: Double? = null,
    @SerializedName("home_lon") val homeLon: Double? = null,
    @SerializedName("geofence_radius_m") val geofenceRadiusM: Int = 300,
    @SerializedName("altitude_ceiling_m") val altitudeCeilingM: Int = 120
)
