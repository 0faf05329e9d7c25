/*
 * Gson body for starting a flight, sent under snake_case keys; flightType defaults to "manual" and
 * startBattery to 0.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class StartFlightRequest(
    @SerializedName("unit_id") val unitId: String,
    @SerializedName("flight_type") val flightType: String = "manual",
    @SerializedName("triggered_by") val triggeredBy: String? = null,
    @SerializedName("start_battery") val startBattery: Int = 0
)
