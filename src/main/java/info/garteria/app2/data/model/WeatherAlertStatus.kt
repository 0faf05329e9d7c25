/*
 * Gson reads and writes alert status as the four lowercase JSON strings named on each constant.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class WeatherAlertStatus {
  @SerializedName("active") ACTIVE,
  @SerializedName("expired") EXPIRED,
  @SerializedName("cancelled") CANCELLED,
  @SerializedName("updated") UPDATED
}
