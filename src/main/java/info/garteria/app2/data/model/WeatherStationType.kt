/*
 * Lists the kinds of weather station, mapped to lowercase JSON strings. Gson reads a string that
 * matches no constant as null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class WeatherStationType {
    @SerializedName("personal") PERSONAL,
    @SerializedName("noaa") NOAA,
    @SerializedName("nws") NWS,
    @SerializedName("airport") AIRPORT,
    @SerializedName("marine") MARINE,
    @SerializedName("buoy") BUOY,
    @SerializedName("mesonet") MESONET,
    @SerializedName("rpi_receiver") RPI_RECEIVER,
}
