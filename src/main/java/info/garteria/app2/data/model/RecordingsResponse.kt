package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** TVHeadend DVR grid response holding recording entries. */
data class RecordingsResponse(
    @SerializedName("entries") val entries: List<TvRecording> = emptyList()
)
