/*
 * Describes a broadcast session read from JSON: its stream key and RTMP URL, its BroadcastStatus,
 * and optional viewer and encoding figures.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults here apply only to Kotlin callers of the constructor; Gson skips it, so absent keys
 * read as 0 or null.
 */
data class ObsBroadcastSession(
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("streamKey") val streamKey: String,
    @SerializedName("rtmpUrl") val rtmpUrl: String,
    @SerializedName("status") val status: BroadcastStatus,
    @SerializedName("startTime") val startTime: Long? = null,
    @SerializedName("viewerCount") val viewerCount: Int = 0,
    @SerializedName("bitrate") val bitrate: Int = 2500,
    @SerializedName("resolution") val resolution: String = "1280x720"
)
