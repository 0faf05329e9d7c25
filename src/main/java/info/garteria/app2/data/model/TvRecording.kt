/*
 * Describes one recording read from JSON by Gson, with the channelname and filesize keys mapped to
 * camelCase names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * The start and stop times are numbers, while subtitle, files and fileSize may be null.
 */
data class TvRecording(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("channelname") val channelName: String,
    @SerializedName("title") val title: String,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("start") val start: Long,
    @SerializedName("stop") val stop: Long,
    @SerializedName("files") val files: List<RecordingFile>? = null,
    @SerializedName("filesize") val fileSize: Long? = null,
    @SerializedName("status") val status: String
)
