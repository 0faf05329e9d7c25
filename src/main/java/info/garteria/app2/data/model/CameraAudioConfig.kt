package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Конфигурация аудио камеры
 */
data class CameraAudioConfig(
    @SerializedName("id")
    val id: String,

    @SerializedName("camera_id")
    val cameraId: String,

    @SerializedName("input_enabled")
    val inputEnabled: Boolean = false,

    @SerializedName("output_enabled")
    val outputEnabled: Boolean = false,

    @SerializedName("input_volume")
    val inputVolume: Int = 50,

    @SerializedName("output_volume")
    val outputVolume: Int = 50,

    @SerializedName("noise_suppression")
    val noiseSuppression: Boolean = false,

    @SerializedName("echo_cancellation")
    val echoCancellation: Boolean = false,

    @SerializedName("input_codec")
    val inputCodec: String? = null,

    @SerializedName("output_codec")
    val outputCodec: String? = null,

    @SerializedName("input_bitrate_kbps")
    val inputBitrateKbps: Int? = null,

    @SerializedName("output_bitrate_kbps")
    val outputBitrateKbps: Int? = null,

    @SerializedName("input_sample_rate")
    val inputSampleRate: Int? = null,

    @SerializedName("output_sample_rate")
    val outputSampleRate: Int? = null,

    @SerializedName("updated_at")
    val updatedAt: Long = 0
)
