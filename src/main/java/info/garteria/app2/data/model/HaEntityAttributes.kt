package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson can use; any
 * attribute the entity lacks stays null rather than failing the parse.
 */
data class HaEntityAttributes(
    @SerializedName("friendly_name")
    val friendlyName: String? = null,
    /** Latitude in decimal degrees; absent for non-tracker entities */
    @SerializedName("latitude")
    val latitude: Double? = null,
    /** Longitude in decimal degrees; absent for non-tracker entities */
    @SerializedName("longitude")
    val longitude: Double? = null,
    /** GPS accuracy in metres (HA attribute: gps_accuracy) */
    @SerializedName("gps_accuracy")
    val gpsAccuracy: Int? = null,
    /** Battery percentage 0-100 */
    @SerializedName("battery_level")
    val batteryLevel: Int? = null,
    /** "gps" | "router" | "bluetooth" etc. — present on device_tracker entities */
    @SerializedName("source_type")
    val sourceType: String? = null
)
