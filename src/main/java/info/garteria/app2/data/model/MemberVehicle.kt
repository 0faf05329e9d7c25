package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Per-member vehicle record.
 *
 * `vehicle_status` defaults to `active`.
 */
data class MemberVehicle(
    @SerializedName("id")                    val id: String,
    @SerializedName("user_id")               val userId: String? = null,

    @SerializedName("vin")                   val vin: String? = null,
    @SerializedName("year")                  val year: Int? = null,
    @SerializedName("make")                  val make: String? = null,
    @SerializedName("model")                 val model: String? = null,
    @SerializedName("trim")                  val trim: String? = null,
    @SerializedName("color")                 val color: String? = null,
    @SerializedName("license_plate")         val licensePlate: String? = null,
    @SerializedName("nickname")              val nickname: String? = null,
    @SerializedName("photo_url")             val photoUrl: String? = null,

    @SerializedName("drivetrain")            val drivetrain: String? = null,
    @SerializedName("motor_type")            val motorType: String? = null,
    @SerializedName("battery_type")          val batteryType: String? = null,
    @SerializedName("battery_capacity_kwh")  val batteryCapacityKwh: Double? = null,
    @SerializedName("adas_level")            val adasLevel: Int = 0,
    @SerializedName("software_version")      val softwareVersion: String? = null,
    @SerializedName("connectivity")          val connectivity: String = "none",

    @SerializedName("sentry_mode")           val sentryMode: Boolean = false,
    @SerializedName("valet_mode")            val valetMode: Boolean = false,
    @SerializedName("speed_limit_mph")       val speedLimitMph: Int? = null,

    @SerializedName("vehicle_status")        val vehicleStatus: String = "active",
    @SerializedName("obd_connected")         val obdConnected: Boolean = false,
    @SerializedName("mqtt_client_id")        val mqttClientId: String? = null,
    @SerializedName("telemetry_interval_ms") val telemetryIntervalMs: Int = 5000,
    @SerializedName("last_telemetry_at")     val lastTelemetryAt: Long? = null,

    // Most-recent location ping.
    @SerializedName("last_location_at")      val lastLocationAt: Long? = null,
    @SerializedName("last_lat")               val lastLat: Double? = null,
    @SerializedName("last_lon")               val lastLon: Double? = null,
    @SerializedName("last_heading")           val lastHeading: Int? = null,
    @SerializedName("last_speed_mph")         val lastSpeedMph: Double? = null,

    @SerializedName("created_at")            val createdAt: Long = 0L,
    @SerializedName("updated_at")            val updatedAt: Long = 0L,
) {
    /** Nickname if set, otherwise year, make and model. */
    val displayName: String
        get() = nickname ?: listOfNotNull(year, make, model)
            .joinToString(" ").trim()
}
