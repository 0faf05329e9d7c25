/*
 * Lists the states a weather station can be in, each written in JSON as its lowercase name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class WeatherStationStatus {
    @SerializedName("active") ACTIVE,
    @SerializedName("inactive") INACTIVE,
    @SerializedName("maintenance") MAINTENANCE,
    @SerializedName("decommissioned") DECOMMISSIONED,
}
