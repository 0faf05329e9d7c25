package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Camera image settings.
 * These settings affect how the camera captures and processes images.
 */
data class CameraImageSettings(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("camera_id")
    val cameraId: String,
    
    // Basic image parameters
    @SerializedName("brightness")
    val brightness: Int = 50,
    
    @SerializedName("contrast")
    val contrast: Int = 50,
    
    @SerializedName("saturation")
    val saturation: Int = 50,
    
    @SerializedName("sharpness")
    val sharpness: Int = 50,
    
    @SerializedName("exposure_mode")
    val exposureMode: String = "auto",
    
    @SerializedName("ir_mode")
    val irMode: String = "auto",
    
    @SerializedName("wdr_enabled")
    val wdrEnabled: Boolean = false,

    @SerializedName("mirror")
    val mirror: Boolean = false,

    @SerializedName("flip")
    val flip: Boolean = false,

    @SerializedName("exposure_time")
    val exposureTime: Double? = null,

    @SerializedName("gain")
    val gain: Double? = null,

    @SerializedName("min_gain")
    val minGain: Double? = null,

    @SerializedName("max_gain")
    val maxGain: Double? = null,

    @SerializedName("ir_cut_filter")
    val irCutFilter: String? = null,

    @SerializedName("wdr_level")
    val wdrLevel: Int? = null,

    @SerializedName("blc_enabled")
    val blcEnabled: Boolean = false,

    @SerializedName("day_night_mode")
    val dayNightMode: String? = null,

    @SerializedName("white_balance_mode")
    val whiteBalanceMode: String? = null,

    @SerializedName("white_balance_cr")
    val whiteBalanceCr: Double? = null,

    @SerializedName("white_balance_cb")
    val whiteBalanceCb: Double? = null,

    @SerializedName("noise_reduction_enabled")
    val noiseReductionEnabled: Boolean = false,

    @SerializedName("noise_reduction_level")
    val noiseReductionLevel: Int? = null,

    @SerializedName("dewarping_enabled")
    val dewarpingEnabled: Boolean = false,

    @SerializedName("osd_enabled")
    val osdEnabled: Boolean = false,

    @SerializedName("osd_text")
    val osdText: String? = null,

    @SerializedName("osd_datetime_format")
    val osdDatetimeFormat: String? = null,

    @SerializedName("osd_position")
    val osdPosition: String? = null,

    @SerializedName("updated_at")
    val updatedAt: Long = 0
)
