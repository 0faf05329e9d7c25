/*
 * Gson body for starting a broadcast; fields left unset send resolution 1280x720, bitrate 2500 and
 * useIonosphere true, and description may be null.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class StartBroadcastRequest(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("resolution") val resolution: String = "1280x720",
    @SerializedName("bitrate") val bitrate: Int = 2500,
    @SerializedName("useIonosphere") val useIonosphere: Boolean = true
)
