/*
 * Lists geomagnetic storm levels from none to G5, each tied by Gson to a lowercase wire name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * 地磁暴等级
 */
enum class GeomagStorm {
    /**
     * JSON must carry these exact strings, such as "none", not the constant names.
     */
    @SerializedName("none") NONE,
    @SerializedName("g1_minor") G1_MINOR,
    @SerializedName("g2_moderate") G2_MODERATE,
    @SerializedName("g3_strong") G3_STRONG,
    @SerializedName("g4_severe") G4_SEVERE,
    @SerializedName("g5_extreme") G5_EXTREME
}
