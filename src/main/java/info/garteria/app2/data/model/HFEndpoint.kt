/*
 * Models an endpoint record read from JSON, where Gson maps station, driver and vehicle keys onto
 * endpoint and operator properties.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * operatorName and endpointInfo are nullable, so the matching alias getters below also return
 * String?.
 */
data class HFEndpoint(
    @SerializedName("station_id") val endpointId: String,
    @SerializedName("callsign") val callsign: String,
    @SerializedName("driver_name") val operatorName: String?,
    @SerializedName("vehicle_info") val endpointInfo: String?,
    @SerializedName("status") val status: EndpointStatus,
    @SerializedName("created_at") val createdAt: Long,
    @SerializedName("updated_at") val updatedAt: Long
) {
    // Aliases named after the serialized field names
    val stationId: String get() = endpointId
    val driverName: String? get() = operatorName
    val vehicleInfo: String? get() = endpointInfo
}
