/*
 * Names the kinds of space weather alert by their snake_case JSON strings; Gson turns any other
 * string into null, not an error.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SpaceWeatherAlertType {
    @SerializedName("geomag_storm") GEOMAG_STORM,
    @SerializedName("radio_blackout") RADIO_BLACKOUT,
    @SerializedName("solar_radiation") SOLAR_RADIATION,
    @SerializedName("cme") CME,
    @SerializedName("solar_flare") SOLAR_FLARE,
    @SerializedName("proton_event") PROTON_EVENT,
    @SerializedName("aurora") AURORA
}
