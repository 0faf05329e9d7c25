/*
 * Holds one weather observation as an immutable Kotlin data class whose properties map to JSON
 * through Gson's SerializedName annotations, each key spelled the same as its property. Only id,
 * stationId and observedAt must be supplied. Every other reading is nullable with a null default,
 * except precipitationType, lightningCount and createdAt, which default to NONE, 0 and 0L.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals and hashCode compare every constructor property, createdAt included, so
 * two records with the same id but one differing reading are unequal. copy(tempC = 21.5) returns
 * an updated record and leaves the original unchanged.
 */
data class WeatherObservation(
    @SerializedName("id") val id: String,
    @SerializedName("stationId") val stationId: String,
    @SerializedName("observedAt") val observedAt: Long,

    // 気温
    @SerializedName("tempC") val tempC: Double? = null,
    @SerializedName("tempFeelsLikeC") val tempFeelsLikeC: Double? = null,

    // 湿度 / 気圧
    @SerializedName("humidityPct") val humidityPct: Double? = null,
    @SerializedName("dewpointC") val dewpointC: Double? = null,
    @SerializedName("pressureHpa") val pressureHpa: Double? = null,
    @SerializedName("pressureTendency") val pressureTendency: PressureTendency? = null,

    // 風
    @SerializedName("windSpeedMs") val windSpeedMs: Double? = null,
    @SerializedName("windGustMs") val windGustMs: Double? = null,
    @SerializedName("windDirDeg") val windDirDeg: Int? = null,
    @SerializedName("windDirCardinal") val windDirCardinal: String? = null,

    // 視程・雲
    @SerializedName("visibilityKm") val visibilityKm: Double? = null,
    @SerializedName("cloudCoverPct") val cloudCoverPct: Int? = null,
    @SerializedName("cloudCeilingM") val cloudCeilingM: Int? = null,

    // 降水
    @SerializedName("precipitationMm") val precipitationMm: Double? = null,
    @SerializedName("precipitationRateMmh") val precipitationRateMmh: Double? = null,
    @SerializedName("precipitationType") val precipitationType: PrecipitationType = PrecipitationType.NONE,
    @SerializedName("snowDepthCm") val snowDepthCm: Double? = null,

    // 日射
    @SerializedName("uvIndex") val uvIndex: Double? = null,
    @SerializedName("solarRadiationWm2") val solarRadiationWm2: Double? = null,

    // 土壌
    @SerializedName("soilTempC") val soilTempC: Double? = null,
    @SerializedName("soilMoisturePct") val soilMoisturePct: Double? = null,

    // 雷
    @SerializedName("lightningDistanceKm") val lightningDistanceKm: Double? = null,
    @SerializedName("lightningCount") val lightningCount: Int = 0,

    // 共通
    @SerializedName("weatherCode") val weatherCode: String? = null,
    @SerializedName("weatherDescription") val weatherDescription: String? = null,
    @SerializedName("rawMetar") val rawMetar: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
