package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Live video stream state of the drone. */
data class DroneLiveVideo(
    @SerializedName("streaming") val streaming: Boolean = false,
    @SerializedName("hls_url") val hlsUrl: String? = null
)
