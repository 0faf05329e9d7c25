package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One TVHeadend EPG event; start and stop are epoch seconds. */
data class EpgProgram(
    @SerializedName("eventId") val eventId: Int = 0,
    @SerializedName("channelUuid") val channelUuid: String = "",
    @SerializedName("start") val start: Long = 0,
    @SerializedName("stop") val stop: Long = 0,
    @SerializedName("title") val title: String? = null
)
