/*
 * Holds one record of aggregated readings for a station and a date as an immutable value. Each
 * property's @SerializedName key is spelled exactly like the property, so renaming a Kotlin
 * property leaves the Gson JSON keys unchanged. Dates and timestamps stay plain strings and are
 * not parsed here.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass only id, stationId and dateVal. Every other property defaults to null,
 * except observationCount, which defaults to 0. The generated equals, hashCode and copy cover all
 * listed properties, including stationName.
 */
data class LocalDailySummary(
    @SerializedName("id") val id: String,
    @SerializedName("stationId") val stationId: String,
    @SerializedName("dateVal") val dateVal: String,
    @SerializedName("tempMaxC") val tempMaxC: Double? = null,
    @SerializedName("tempMinC") val tempMinC: Double? = null,
    @SerializedName("tempAvgC") val tempAvgC: Double? = null,
    @SerializedName("humidityMaxPct") val humidityMaxPct: Double? = null,
    @SerializedName("humidityMinPct") val humidityMinPct: Double? = null,
    @SerializedName("humidityAvgPct") val humidityAvgPct: Double? = null,
    @SerializedName("pressureMaxHpa") val pressureMaxHpa: Double? = null,
    @SerializedName("pressureMinHpa") val pressureMinHpa: Double? = null,
    @SerializedName("pressureAvgHpa") val pressureAvgHpa: Double? = null,
    @SerializedName("windMaxMs") val windMaxMs: Double? = null,
    @SerializedName("windAvgMs") val windAvgMs: Double? = null,
    @SerializedName("windGustMaxMs") val windGustMaxMs: Double? = null,
    @SerializedName("dominantWindDir") val dominantWindDir: String? = null,
    @SerializedName("rainTotalMm") val rainTotalMm: Double? = null,
    @SerializedName("maxRainRateMmh") val maxRainRateMmh: Double? = null,
    @SerializedName("uvIndexMax") val uvIndexMax: Double? = null,
    @SerializedName("sunshineHours") val sunshineHours: Double? = null,
    @SerializedName("observationCount") val observationCount: Int = 0,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("stationName") val stationName: String? = null
)
