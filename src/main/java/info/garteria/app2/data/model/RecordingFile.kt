package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A file backing a TV (Tvheadend) recording. */
data class RecordingFile(
    @SerializedName("filename") val filename: String = "",
    @SerializedName("size") val size: Long = 0
)
