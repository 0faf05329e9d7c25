package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Weather forecast data
 */
data class WeatherForecast(
  @SerializedName("id")
  val id: String,

  @SerializedName("stationId")
  val stationId: String? = null,

  @SerializedName("lat")
  val lat: Double,

  @SerializedName("lon")
  val lon: Double,

  @SerializedName("forecastType")
  val forecastType: ForecastType,

  @SerializedName("validFrom")
  val validFrom: Long,

  @SerializedName("validTo")
  val validTo: Long,

  @SerializedName("issuedAt")
  val issuedAt: Long,

  @SerializedName("source")
  val source: String = "noaa",

  // Temperature
  @SerializedName("tempHighC")
  val tempHighC: Double? = null,
  @SerializedName("tempLowC")
  val tempLowC: Double? = null,
  @SerializedName("tempC")
  val tempC: Double? = null,
  @SerializedName("humidityPct")
  val humidityPct: Double? = null,

  // Precipitation
  @SerializedName("precipitationProbabilityPct")
  val precipitationProbabilityPct: Int? = null,
  @SerializedName("precipitationAmountMm")
  val precipitationAmountMm: Double? = null,
  @SerializedName("precipitationType")
  val precipitationType: PrecipitationType = PrecipitationType.NONE,

  // Wind
  @SerializedName("windSpeedMs")
  val windSpeedMs: Double? = null,
  @SerializedName("windGustMs")
  val windGustMs: Double? = null,
  @SerializedName("windDirDeg")
  val windDirDeg: Int? = null,

  // Atmospheric
  @SerializedName("pressureHpa")
  val pressureHpa: Double? = null,
  @SerializedName("cloudCoverPct")
  val cloudCoverPct: Int? = null,
  @SerializedName("uvIndex")
  val uvIndex: Double? = null,

  // Sun/Moon
  @SerializedName("sunrise")
  val sunrise: Long? = null,
  @SerializedName("sunset")
  val sunset: Long? = null,
  @SerializedName("moonPhase")
  val moonPhase: Double? = null,

  // Conditions
  @SerializedName("weatherCode")
  val weatherCode: String? = null,
  @SerializedName("weatherDescription")
  val weatherDescription: String? = null,
  @SerializedName("icon")
  val icon: String? = null,

  // Confidence
  @SerializedName("confidencePct")
  val confidencePct: Int? = null,
  @SerializedName("narrative")
  val narrative: String? = null,

  @SerializedName("createdAt")
  val createdAt: Long = 0
)
