/*
 * Gives a snapshot of a drone bridge's state read from JSON. It covers connection, drone and
 * patrol state, battery, flying state, altitude and Wi-Fi signal, plus optional nested GPS,
 * attitude, speed, weather and geofence objects.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin emits a no-argument constructor. An empty JSON object then
 * reads as disconnected, idle and landed, with zero battery, altitude and RSSI, and null nested
 * parts.
 */
data class DroneBridgeStatus(
    @SerializedName("connected") val connected: Boolean = false,
    @SerializedName("drone_state") val droneState: String = "disconnected",
    @SerializedName("patrol_state") val patrolState: String = "idle",
    @SerializedName("battery") val battery: Int = 0,
    @SerializedName("flying_state") val flyingState: String = "landed",
    @SerializedName("gps") val gps: DroneGps? = null,
    @SerializedName("attitude") val attitude: DroneAttitude? = null,
    @SerializedName("altitude") val altitude: Double = 0.0,
    @SerializedName("speed") val speed: DroneSpeed? = null,
    @SerializedName("wifi_rssi") val wifiRssi: Int = 0,
    @SerializedName("weather") val weather: DroneWeather? = null,
    @SerializedName("weather_stale") val weatherStale: Boolean = false,
    @SerializedName("geofence") val geofence: DroneGeofence? = null
)
