package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName
import kotlin.math.sqrt

/**
 * Telemetry snapshot from a drone unit.
 */
data class DroneTelemetry(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("unit_id") val unitId: String? = null,
    @SerializedName("ts") val ts: Long = 0,
    @SerializedName("battery") val battery: Int = 0,
    @SerializedName("flying_state") val flyingState: String = "landed",
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lon") val lon: Double? = null,
    @SerializedName("alt_gps") val altGps: Double? = null,
    @SerializedName("alt_baro") val altBaro: Double? = null,
    @SerializedName("gps_fix") val gpsFix: Boolean = false,
    @SerializedName("satellites") val satellites: Int = 0,
    @SerializedName("roll") val roll: Float = 0f,
    @SerializedName("pitch") val pitch: Float = 0f,
    @SerializedName("yaw") val yaw: Float = 0f,
    @SerializedName("speed_x") val speedX: Float = 0f,
    @SerializedName("speed_y") val speedY: Float = 0f,
    @SerializedName("speed_z") val speedZ: Float = 0f,
    @SerializedName("wifi_rssi") val wifiRssi: Int = 0,
    @SerializedName("wind_mph") val windMph: Double? = null,
    @SerializedName("temp_c") val tempC: Double? = null,
    @SerializedName("humidity") val humidity: Double? = null
) {
    /** Horizontal ground speed computed from velocity components. */
    val groundSpeed: Float get() = sqrt(speedX * speedX + speedY * speedY)
}
