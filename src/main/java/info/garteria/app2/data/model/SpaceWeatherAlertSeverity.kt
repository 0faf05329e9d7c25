/*
 * Lists alert severity levels, each tied to its lowercase JSON string; declaration order sets how
 * the constants compare.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SpaceWeatherAlertSeverity {
    @SerializedName("minor") MINOR,
    @SerializedName("moderate") MODERATE,
    @SerializedName("strong") STRONG,
    @SerializedName("severe") SEVERE,
    @SerializedName("extreme") EXTREME
}
