/*
 * Holds one ONVIF media profile belonging to a camera, as Gson reads it from or writes it to JSON,
 * with each property tied to a snake_case key through @SerializedName. The class computes and
 * checks nothing: it only carries values, linked to its camera by cameraId and named on the device
 * by profileToken.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id, cameraId and profileToken must be passed when it is built from Kotlin, while an omitted
 * optional property is null, isDefault is false and createdAt is 0. Resolution appears both as a
 * free-form string and as separate width and height integers, and nothing here keeps the two in
 * agreement.
 */
data class CameraOnvifProfile(
    @SerializedName("id")
    val id: String,
    @SerializedName("camera_id")
    val cameraId: String,
    @SerializedName("profile_token")
    val profileToken: String,
    @SerializedName("profile_name")
    val profileName: String? = null,
    @SerializedName("video_codec")
    val videoCodec: String? = null,
    @SerializedName("resolution")
    val resolution: String? = null,
    @SerializedName("framerate")
    val framerate: Int? = null,
    @SerializedName("bitrate")
    val bitrate: Int? = null,
    @SerializedName("audio_codec")
    val audioCodec: String? = null,
    @SerializedName("stream_uri")
    val streamUri: String? = null,
    @SerializedName("snapshot_uri")
    val snapshotUri: String? = null,
    @SerializedName("video_source_token")
    val videoSourceToken: String? = null,
    @SerializedName("video_encoder_token")
    val videoEncoderToken: String? = null,
    @SerializedName("resolution_width")
    val resolutionWidth: Int? = null,
    @SerializedName("resolution_height")
    val resolutionHeight: Int? = null,
    @SerializedName("quality")
    val quality: Double? = null,
    @SerializedName("gov_length")
    val govLength: Int? = null,
    @SerializedName("encoding_interval")
    val encodingInterval: Int? = null,
    @SerializedName("audio_source_token")
    val audioSourceToken: String? = null,
    @SerializedName("audio_encoder_token")
    val audioEncoderToken: String? = null,
    @SerializedName("audio_bitrate_kbps")
    val audioBitrateKbps: Int? = null,
    @SerializedName("audio_sample_rate")
    val audioSampleRate: Int? = null,
    @SerializedName("ptz_config_token")
    val ptzConfigToken: String? = null,
    @SerializedName("is_default")
    val isDefault: Boolean = false,
    @SerializedName("created_at")
    val createdAt: Long = 0
)
