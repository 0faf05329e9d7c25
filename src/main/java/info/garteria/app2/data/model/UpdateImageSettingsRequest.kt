/*
 * Carries a set of optional image settings that Gson maps to and from JSON objects with snake_case
 * keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class UpdateImageSettingsRequest(
    @SerializedName("brightness") val brightness: Int? = null,
    @SerializedName("contrast") val contrast: Int? = null,
    @SerializedName("saturation") val saturation: Int? = null,
    @SerializedName("sharpness") val sharpness: Int? = null,
    @SerializedName("exposure_mode") val exposureMode: String? = null,
    @SerializedName("ir_mode") val irMode: String? = null,
    @SerializedName("wdr_enabled") val wdrEnabled: Boolean? = null,
    @SerializedName("mirror") val mirror: Boolean? = null,
    @SerializedName("flip") val flip: Boolean? = null,
    @SerializedName("exposure_time") val exposureTime: Double? = null,
    @SerializedName("gain") val gain: Double? = null,
    @SerializedName("min_gain") val minGain: Double? = null,
    @SerializedName("max_gain") val maxGain: Double? = null,
    @SerializedName("ir_cut_filter") val irCutFilter: String? = null,
    @SerializedName("wdr_level") val wdrLevel: Int? = null,
    @SerializedName("blc_enabled") val blcEnabled: Boolean? = null,
    @SerializedName("day_night_mode") val dayNightMode: String? = null,
    @SerializedName("white_balance_mode") val whiteBalanceMode: String? = null,
    @SerializedName("white_balance_cr") val whiteBalanceCr: Double? = null,
    @SerializedName("white_balance_cb") val whiteBalanceCb: Double? = null,
    @SerializedName("noise_reduction_enabled") val noiseReductionEnabled: Boolean? = null,
    @SerializedName("noise_reduction_level") val noiseReductionLevel: Int? = null,
    @SerializedName("dewarping_enabled") val dewarpingEnabled: Boolean? = null,
    @SerializedName("osd_enabled") val osdEnabled: Boolean? = null,
    @SerializedName("osd_text") val osdText: String? = null,
    @SerializedName("osd_datetime_format") val osdDatetimeFormat: String? = null,
    @SerializedName("osd_position") val osdPosition: String? = null
)
