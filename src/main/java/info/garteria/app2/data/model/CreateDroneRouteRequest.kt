package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ─── Drone Route ───────────────────────────────────────────────────────────
data class CreateDroneRouteRequest(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("waypoints") val waypoints: String = "[]",   // JSON string array
    @SerializedName("speed_ms") val speedMs: Float = 5.0f,
    @SerializedName("min_battery") val minBattery: Int = 30,
    @SerializedName("daylight_only") val daylightOnly: Boolean = true
)
