/*
 * Describes one weather station as Gson reads and writes it, with each property bound to the JSON
 * key of the same name. Its type and status use the enums defined in the next two files.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only stationId, name, stationType, lat and lon have no defaults. The defaults apply when the
 * class is built in Kotlin. Gson finds no no-argument constructor here, so it leaves absent keys
 * at null or zero.
 */
data class WeatherStation(
    @SerializedName("stationId") val stationId: String,
    @SerializedName("stationCode") val stationCode: String? = null,
    @SerializedName("name") val name: String,
    @SerializedName("stationType") val stationType: WeatherStationType,
    @SerializedName("lat") val lat: Double,
    @SerializedName("lon") val lon: Double,
    @SerializedName("elevationM") val elevationM: Double? = null,
    @SerializedName("timezone") val timezone: String = "UTC",
    @SerializedName("ownerUserId") val ownerUserId: String? = null,
    @SerializedName("hardware") val hardware: String? = null,
    @SerializedName("antennaType") val antennaType: String? = null,
    @SerializedName("dongleModel") val dongleModel: String? = null,
    @SerializedName("frequencyMhz") val frequencyMhz: Double? = null,
    @SerializedName("status") val status: WeatherStationStatus = WeatherStationStatus.ACTIVE,
    @SerializedName("lastReportAt") val lastReportAt: Long? = null,
    @SerializedName("createdAt") val createdAt: Long = 0,
    @SerializedName("updatedAt") val updatedAt: Long = 0
)
