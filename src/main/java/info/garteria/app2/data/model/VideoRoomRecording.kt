/*
 * Describes one recording of a video room, read from and written to JSON by Gson under the keys
 * given in each annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a missing key keeps its default. Status starts as RECORDING,
 * and fileUrl and stoppedAt stay null.
 */
data class VideoRoomRecording(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("roomId")
    val roomId: String = "",
    @SerializedName("startedBy")
    val startedBy: String = "",
    @SerializedName("status")
    val status: RecordingStatus = RecordingStatus.RECORDING,
    @SerializedName("fileUrl")
    val fileUrl: String? = null,
    @SerializedName("fileSizeBytes")
    val fileSizeBytes: Long = 0L,
    @SerializedName("durationSeconds")
    val durationSeconds: Long = 0L,
    @SerializedName("startedAt")
    val startedAt: Long = 0L,
    @SerializedName("stoppedAt")
    val stoppedAt: Long? = null,
    @SerializedName("createdAt")
    val createdAt: Long = 0L
)
