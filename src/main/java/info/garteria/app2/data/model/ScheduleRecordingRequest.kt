package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** TVHeadend DVR entry to record one EPG event on a channel; start and stop are epoch seconds. */
data class ScheduleRecordingRequest(
    @SerializedName("channel") val channelUuid: String,
    @SerializedName("eventId") val eventId: Int? = null,
    @SerializedName("start") val start: Long,
    @SerializedName("stop") val stop: Long,
    @SerializedName("title") val title: String? = null
)
