/*
 * Gson-mapped message that wraps one station's EndpointCurrentStatus, with an optional delivery id
 * and ETA in minutes.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Provider Position Update avec delivery context
 */
data class EndpointPositionUpdate(
    @SerializedName("type")
    val type: String = "ENDPOINT_POSITION_UPDATE",

    @SerializedName("station_id")
    val endpointId: String,

    @SerializedName("position")
    val position: EndpointCurrentStatus,

    @SerializedName("delivery_id")
    val deliveryId: String? = null,

    @SerializedName("eta_minutes")
    val etaMinutes: Int? = null
) {
    /**
     * Alias of the outer endpointId, not of position.endpointId; the two are separate fields.
     */
    val stationId: String get() = endpointId
}
