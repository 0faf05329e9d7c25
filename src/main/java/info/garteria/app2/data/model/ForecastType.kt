package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Granularity of a weather forecast entry. */
enum class ForecastType {
    @SerializedName("hourly") HOURLY,
    @SerializedName("daily") DAILY
}
