/*
 * Represents one recorded position of a vehicle, with Gson mapping each snake_case JSON key onto a
 * Kotlin property.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only vehicleId, lat and lon lack defaults; when built from Kotlin, optional readings default to
 * null and source to "gps".
 */
data class VehicleLocation(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("vehicle_id") val vehicleId: String,
    @SerializedName("recorded_at") val recordedAt: Long = 0L,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("altitude_ft") val altitudeFt: Double? = null,
    @SerializedName("heading") val heading: Int? = null,
    @SerializedName("speed_mph") val speedMph: Double? = null,
    @SerializedName("accuracy_m") val accuracyM: Double? = null,
    @SerializedName("source") val source: String = "gps"
)
