/*
 * Gson maps lowercase JSON severity strings to these constants, declared from extreme down to
 * minor, then unknown.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class WeatherAlertSeverity {
  @SerializedName("extreme") EXTREME,
  @SerializedName("severe") SEVERE,
  @SerializedName("moderate") MODERATE,
  @SerializedName("minor") MINOR,
  @SerializedName("unknown") UNKNOWN
}
