package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Response containing list of video recordings
 */
data class VideoRecordingsResponse(
    @SerializedName("recordings") val recordings: List<VideoRoomRecording>? = emptyList(),
    @SerializedName("total") val total: Int = 0
)
