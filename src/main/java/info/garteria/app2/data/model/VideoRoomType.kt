/*
 * Lists the kinds of video room, written in JSON as lowercase strings such as one_on_one.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class VideoRoomType {
    @SerializedName("meeting") MEETING,
    @SerializedName("webinar") WEBINAR,
    @SerializedName("one_on_one") ONE_ON_ONE,
    @SerializedName("broadcast") BROADCAST
}
