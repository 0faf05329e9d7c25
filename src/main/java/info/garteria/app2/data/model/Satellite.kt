package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 衛星データ
 */
data class Satellite(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("intlDesignator") val intlDesignator: String? = null,

    @SerializedName("ra") val rightAscension: Double,
    @SerializedName("dec") val declination: Double,
    @SerializedName("altitude") val altitude: Double,       // 仰角
    @SerializedName("azimuth") val azimuth: Double,         // 方位角
    @SerializedName("range") val range: Double,             // 距離
    @SerializedName("rangeRate") val rangeRate: Double,     // 接近/離隔速度

    @SerializedName("orbitalAltitude") val orbitalAltitude: Double,  // 軌道高度
    @SerializedName("velocity") val velocity: Double,                // 軌道速度

    // ===== 可視性・等級 =====
    @SerializedName("magnitude") val magnitude: Double? = null,

    // ===== 状態フラグ =====
    @SerializedName("isVisible") val isVisible: Boolean,
    @SerializedName("isIlluminated") val isIlluminated: Boolean,
    @SerializedName("inEclipse") val inEclipse: Boolean,

    // ===== 次回パス情報 =====
    @SerializedName("nextPassStart") val nextPassStart: Long? = null,
    @SerializedName("nextPassPeak") val nextPassPeak: Long? = null,
    @SerializedName("nextPassEnd") val nextPassEnd: Long? = null,
    @SerializedName("nextPassMaxAltitude") val nextPassMaxAltitude: Double? = null,

    // ===== 軌道要素（TLE） =====
    @SerializedName("tle1") val tle1: String? = null,
    @SerializedName("tle2") val tle2: String? = null
)
