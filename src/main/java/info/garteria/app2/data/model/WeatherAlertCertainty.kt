/*
 * Lists certainty levels for a weather alert, each read and written by Gson as its lowercase name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Weather Alert Certainty Level
 */
enum class WeatherAlertCertainty {
    @SerializedName("observed")
    OBSERVED,

    @SerializedName("likely")
    LIKELY,

    @SerializedName("possible")
    POSSIBLE,

    @SerializedName("unlikely")
    UNLIKELY,

    @SerializedName("unknown")
    UNKNOWN,
}
