/*
 * Holds one flight record mapped by Gson; flightType, startTs and startBattery have non-null
 * defaults, the end-of-flight fields are nullable, and endTs alone decides whether a flight is
 * active.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DroneFlight(
    @SerializedName("flight_id") val flightId: String,
    @SerializedName("unit_id") val unitId: String? = null,
    @SerializedName("route_id") val routeId: String? = null,
    @SerializedName("flight_type") val flightType: String = "manual",
    @SerializedName("triggered_by") val triggeredBy: String? = null,
    @SerializedName("start_ts") val startTs: Long = 0,
    @SerializedName("end_ts") val endTs: Long? = null,
    @SerializedName("start_battery") val startBattery: Int = 0,
    @SerializedName("end_battery") val endBattery: Int? = null,
    @SerializedName("distance_m") val distanceM: Double? = null,
    @SerializedName("max_alt_m") val maxAltM: Double? = null,
    @SerializedName("max_speed_ms") val maxSpeedMs: Double? = null,
    @SerializedName("video_path") val videoPath: String? = null,
    @SerializedName("end_reason") val endReason: String? = null,
    @SerializedName("notes") val notes: String? = null,
) {
    /**
     * A flight counts as active until an end timestamp is present.
     */
    val isActive: Boolean get() = endTs == null
    /**
     * Null while active; otherwise end minus start, so a start of 5000 and an end of 65000 give
     * 60000, in the timestamps' own units.
     */
    val durationMs: Long? get() = endTs?.let { it - startTs }
}
