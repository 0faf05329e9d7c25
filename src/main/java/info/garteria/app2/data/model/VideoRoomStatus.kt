/*
 * Lists the states a video room can be in, written in JSON as lowercase strings.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class VideoRoomStatus {
    @SerializedName("waiting") WAITING,
    @SerializedName("active") ACTIVE,
    @SerializedName("ended") ENDED,
    @SerializedName("scheduled") SCHEDULED
}
