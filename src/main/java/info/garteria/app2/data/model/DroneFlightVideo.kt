/*
 * Pairs a flight id with its optional video path, mapped by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class DroneFlightVideo(
    @SerializedName("flight_id") val flightId: String,
    @SerializedName("video_path") val videoPath: String? = null,
)
