/*
 * Duration choices for location sharing, each mapped by Gson to the JSON string in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SharingDuration {
    @SerializedName("15_minutes") FIFTEEN_MINUTES,
    @SerializedName("1_hour") ONE_HOUR,
    @SerializedName("8_hours") EIGHT_HOURS,
    /**
     * UNTIL_DISABLED and TRIP name no fixed length of time.
     */
    @SerializedName("until_disabled") UNTIL_DISABLED,
    @SerializedName("trip") TRIP
}
