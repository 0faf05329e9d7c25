package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Partial update of a camera's audio configuration; null fields are left unchanged. */
data class UpdateAudioConfigRequest(
    @SerializedName("input_enabled") val inputEnabled: Boolean? = null,
    @SerializedName("output_enabled") val outputEnabled: Boolean? = null,
    @SerializedName("input_volume") val inputVolume: Int? = null,
    @SerializedName("output_volume") val outputVolume: Int? = null,
    @SerializedName("noise_suppression") val noiseSuppression: Boolean? = null,
    @SerializedName("echo_cancellation") val echoCancellation: Boolean? = null
)
