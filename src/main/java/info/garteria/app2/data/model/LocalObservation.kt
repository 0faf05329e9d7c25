/*
 * Holds one weather reading from a station as an immutable value, with Gson mapping each property
 * to the JSON key of the same name. Only id, stationId and observedAt lack defaults. Every
 * measurement is nullable and defaults to null, so a reading the station did not report stays
 * distinct from a zero value.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Each property name carries its unit: Celsius, percent, hectopascals, metres per second, degrees,
 * millimetres, millimetres per hour and W/m². When built from Kotlin code without a value,
 * batteryOk is true rather than null.
 */
data class LocalObservation(
    @SerializedName("id")          val id: String,
    @SerializedName("stationId")   val stationId: String,
    @SerializedName("deviceId")    val deviceId: String? = null,
    @SerializedName("observedAt")  val observedAt: Long,
    @SerializedName("tempC")       val tempC: Double? = null,
    @SerializedName("tempIndoorC") val tempIndoorC: Double? = null,
    @SerializedName("humidityPct") val humidityPct: Double? = null,
    @SerializedName("humidityIndoorPct") val humidityIndoorPct: Double? = null,
    @SerializedName("dewpointC")   val dewpointC: Double? = null,
    @SerializedName("pressureHpa") val pressureHpa: Double? = null,
    @SerializedName("pressureTendency") val pressureTendency: String? = null,
    @SerializedName("windSpeedMs") val windSpeedMs: Double? = null,
    @SerializedName("windGustMs")  val windGustMs: Double? = null,
    @SerializedName("windDirDeg")  val windDirDeg: Int? = null,
    @SerializedName("windDirCardinal") val windDirCardinal: String? = null,
    @SerializedName("rainMm")      val rainMm: Double? = null,
    @SerializedName("rainRateMmh") val rainRateMmh: Double? = null,
    @SerializedName("rainDailyMm") val rainDailyMm: Double? = null,
    @SerializedName("uvIndex")     val uvIndex: Double? = null,
    @SerializedName("solarRadiationWm2") val solarRadiationWm2: Double? = null,
    @SerializedName("soilTempC")   val soilTempC: Double? = null,
    @SerializedName("soilMoisturePct") val soilMoisturePct: Double? = null,
    @SerializedName("batteryOk")   val batteryOk: Boolean = true,
    @SerializedName("signalStrength") val signalStrength: Int? = null,
    @SerializedName("rawJson")     val rawJson: String? = null,
    @SerializedName("createdAt")   val createdAt: String? = null,
    @SerializedName("stationName") val stationName: String? = null,
)
