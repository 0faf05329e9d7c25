/*
 * Maps lowercase JSON strings to precipitation constants through Gson's SerializedName, so
 * "freezing_rain" becomes FREEZING_RAIN.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class PrecipitationType {
    @SerializedName("none") NONE,
    @SerializedName("rain") RAIN,
    @SerializedName("snow") SNOW,
    @SerializedName("sleet") SLEET,
    @SerializedName("hail") HAIL,
    @SerializedName("freezing_rain") FREEZING_RAIN,
    @SerializedName("mixed") MIXED
}
