/*
 * Holds one vehicle trip record whose fields Gson maps from snake_case JSON keys, and derives two
 * display strings from the raw duration and distance. Both labels are computed on each read, so
 * nothing is cached.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VehicleTrip(
    @SerializedName("id") val id: String,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("start_at") val startAt: Long = 0L,
    @SerializedName("end_at") val endAt: Long? = null,
    @SerializedName("start_lat") val startLat: Double? = null,
    @SerializedName("start_lon") val startLon: Double? = null,
    @SerializedName("start_address") val startAddress: String? = null,
    @SerializedName("end_lat") val endLat: Double? = null,
    @SerializedName("end_lon") val endLon: Double? = null,
    @SerializedName("end_address") val endAddress: String? = null,
    @SerializedName("distance_mi") val distanceMi: Double? = null,
    @SerializedName("duration_sec") val durationSec: Int? = null,
    @SerializedName("avg_speed_mph") val avgSpeedMph: Double? = null,
    @SerializedName("max_speed_mph") val maxSpeedMph: Double? = null,
    @SerializedName("fuel_used_gal") val fuelUsedGal: Double? = null,
    @SerializedName("fuel_efficiency_mpg") val fuelEfficiencyMpg: Double? = null,
    @SerializedName("ev_energy_kwh") val evEnergyKwh: Double? = null,
    @SerializedName("ev_efficiency_mi_kwh") val evEfficiencyMiKwh: Double? = null,
    @SerializedName("idle_time_sec") val idleTimeSec: Int = 0,
    @SerializedName("hard_brakes") val hardBrakes: Int = 0,
    @SerializedName("hard_accels") val hardAccels: Int = 0,
    @SerializedName("sharp_turns") val sharpTurns: Int = 0,
    @SerializedName("driving_score") val drivingScore: Int? = null,
    @SerializedName("trip_type") val tripType: String = "other",
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("route_polyline") val routePolyline: String? = null,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("updated_at") val updatedAt: Long = 0L
) {
    val durationLabel: String
        get() {
            // A null duration is shown as an unfinished trip rather than as zero.
            val sec = durationSec ?: return "In Progress"
            // Integer division drops leftover seconds: 3725 s gives 1 h, then (3725 % 3600) / 60 =
            // 125 / 60 = 2 min, so the label is "1h 2m".
            val hrs = sec / 3600
            val mins = (sec % 3600) / 60
            // The hour part is omitted when zero, so 59 s shows as "0m".
            return if (hrs > 0) "${hrs}h ${mins}m" else "${mins}m"
        }

    // Rounds to one decimal using the default locale, so 12.345 shows as "12.3 mi"; a null
    // distance yields an empty string.
    val distanceLabel: String get() = distanceMi?.let { "%.1f mi".format(it) } ?: ""
}
