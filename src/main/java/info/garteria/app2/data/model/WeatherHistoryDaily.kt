/*
 * Gson-mapped record of one day's aggregated weather for a station; every property is bound to an
 * identical JSON key through SerializedName, so renaming a Kotlin property leaves the wire format
 * unchanged.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, stationId and dateVal are non-nullable; every measurement and weatherSummary default to
 * null, and createdAt defaults to 0L.
 */
data class WeatherHistoryDaily(
    @SerializedName("id") val id: String,
    @SerializedName("stationId") val stationId: String,
    @SerializedName("dateVal") val dateVal: String,
    @SerializedName("tempMaxC") val tempMaxC: Double? = null,
    @SerializedName("tempMinC") val tempMinC: Double? = null,
    @SerializedName("tempAvgC") val tempAvgC: Double? = null,
    @SerializedName("humidityAvgPct") val humidityAvgPct: Double? = null,
    @SerializedName("pressureAvgHpa") val pressureAvgHpa: Double? = null,
    @SerializedName("windAvgMs") val windAvgMs: Double? = null,
    @SerializedName("windMaxGustMs") val windMaxGustMs: Double? = null,
    @SerializedName("precipitationTotalMm") val precipitationTotalMm: Double? = null,
    @SerializedName("snowTotalCm") val snowTotalCm: Double? = null,
    @SerializedName("sunshineHours") val sunshineHours: Double? = null,
    @SerializedName("uvIndexMax") val uvIndexMax: Double? = null,
    @SerializedName("weatherSummary") val weatherSummary: String? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
