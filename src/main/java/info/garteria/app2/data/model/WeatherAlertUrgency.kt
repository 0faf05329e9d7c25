/*
 * Gson maps lowercase JSON urgency strings to these constants; an unlisted string deserializes to
 * null, not UNKNOWN.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class WeatherAlertUrgency {
  @SerializedName("immediate") IMMEDIATE,
  @SerializedName("expected") EXPECTED,
  @SerializedName("future") FUTURE,
  @SerializedName("past") PAST,
  @SerializedName("unknown") UNKNOWN
}
