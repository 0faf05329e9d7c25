package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * A registered drone unit, identified by its serial number, with its
 * bridge address, home base, geofence radius and altitude ceiling.
 */
data class DroneUnit(
    /** Unique identifier of the unit. */
    @SerializedName("unit_id") val unitId: String,

    /** Hardware serial number of the drone. */
    @SerializedName("serial") val serial: String,

    /** Display name of the unit. */
    @SerializedName("name") val name: String,

    /** IP address of the drone bridge, or null if unknown. */
    @SerializedName("bridge_ip") val bridgeIp: String? = null,

    /** Port of the drone bridge.  Default 8100. */
    @SerializedName("bridge_port") val bridgePort: Int = 8100,

    /** Home-base latitude. */
    @SerializedName("home_lat") val homeLat: Double? = null,

    /** Home-base longitude. */
    @SerializedName("home_lon") val homeLon: Double? = null,

    /**
     * Geofence radius around the home base in metres.
     * Default 300 m.
     */
    @SerializedName("geofence_radius_m") val geofenceRadiusM: Int = 300,

    /**
     * Altitude ceiling in metres.
     * Default 120 m.
     */
    @SerializedName("altitude_ceiling_m") val altitudeCeilingM: Int = 120,

    /**
     * Operational status of the unit.  Default "active".
     */
    @SerializedName("status") val status: String = "active",

    /** Timestamp when this unit record was created. */
    @SerializedName("created_at") val createdAt: Long = 0L,

    /** Timestamp of the last update. */
    @SerializedName("updated_at") val updatedAt: Long = 0L
)
