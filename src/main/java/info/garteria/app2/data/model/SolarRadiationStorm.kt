/*
 * Lists solar radiation storm levels, from none through S1 to S5, each read and written by Gson
 * under its lowercase JSON name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class SolarRadiationStorm {
    @SerializedName("none") NONE,
    @SerializedName("s1_minor") S1_MINOR,
    @SerializedName("s2_moderate") S2_MODERATE,
    @SerializedName("s3_strong") S3_STRONG,
    @SerializedName("s4_severe") S4_SEVERE,
    @SerializedName("s5_extreme") S5_EXTREME
}
