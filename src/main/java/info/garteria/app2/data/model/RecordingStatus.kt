package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** State of a video room recording. */
enum class RecordingStatus {
    @SerializedName("recording") RECORDING,
    @SerializedName("processing") PROCESSING,
    @SerializedName("completed") COMPLETED,
    @SerializedName("failed") FAILED
}
