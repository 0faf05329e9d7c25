/*
 * Holds one saved telescope connection as an immutable record that Gson maps to and from JSON.
 * Each SerializedName fixes the property's snake_case JSON key, so Kotlin names such as
 * slewRateVal can change without altering the wire format, but changing a key string stops
 * existing JSON from being read into that property.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are val, so a changed status or position needs copy(). Defaults apply only when
 * the class is built from Kotlin. Because id, equipmentId and connectionName have none, there is
 * no no-arg constructor, and Gson then leaves absent keys null, zero or false, even for non-null
 * types.
 */
data class TelescopeConnectionProfile(
    @SerializedName("id") val id: String,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("equipment_id") val equipmentId: String,
    @SerializedName("connection_name") val connectionName: String,
    @SerializedName("indi_driver") val indiDriver: String = "indi_celestron_gps",
    @SerializedName("indi_host") val indiHost: String = "localhost",
    @SerializedName("indi_port") val indiPort: Int = 7624,
    @SerializedName("wifi_module_ip") val wifiModuleIp: String? = null,
    @SerializedName("wifi_module_port") val wifiModulePort: Int = 2000,
    @SerializedName("serial_port") val serialPort: String? = null,
    @SerializedName("has_gps") val hasGps: Boolean = false,
    @SerializedName("auto_connect") val autoConnect: Boolean = false,
    @SerializedName("site_latitude") val siteLatitude: Double? = null,
    @SerializedName("site_longitude") val siteLongitude: Double? = null,
    @SerializedName("site_elevation") val siteElevation: Double? = null,
    @SerializedName("connection_status") val connectionStatus: String = "DISCONNECTED",
    @SerializedName("last_known_ra") val lastKnownRa: Double? = null,
    @SerializedName("last_known_dec") val lastKnownDec: Double? = null,
    @SerializedName("last_known_alt") val lastKnownAlt: Double? = null,
    @SerializedName("last_known_az") val lastKnownAz: Double? = null,
    @SerializedName("last_connected_at") val lastConnectedAt: Long? = null,
    @SerializedName("tracking_mode") val trackingMode: String = "SIDEREAL",
    @SerializedName("slew_rate") val slewRateVal: Int = 5,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("updated_at") val updatedAt: Long? = null,
    @SerializedName("equipment_model") val equipmentModel: String? = null,
    @SerializedName("equipment_manufacturer") val equipmentManufacturer: String? = null
)
