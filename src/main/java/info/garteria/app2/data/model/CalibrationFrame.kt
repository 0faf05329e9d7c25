/*
 * Gson-mapped calibration frame record: a required id and CalibrationType, plus optional capture
 * settings, frame count, master media id and capture date.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only id and frameType lack defaults, and every other field may be null; captureDate is kept as
 * an unparsed String.
 */
data class CalibrationFrame(
    @SerializedName("id")
    val id: String,
    
    @SerializedName("frameType")
    val frameType: CalibrationType,
    
    @SerializedName("cameraId")
    val cameraId: String? = null,
    
    @SerializedName("exposureSec")
    val exposureSec: Double? = null,
    
    @SerializedName("temperatureC")
    val temperatureC: Double? = null,
    
    @SerializedName("gain")
    val gain: Int? = null,
    
    @SerializedName("binning")
    val binning: String? = null,
    
    @SerializedName("filterName")
    val filterName: String? = null,
    
    @SerializedName("numFrames")
    val numFrames: Int? = null,
    
    @SerializedName("masterMediaId")
    val masterMediaId: String? = null,
    
    @SerializedName("captureDate")
    val captureDate: String? = null
)
