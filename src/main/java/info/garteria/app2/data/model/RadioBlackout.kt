/*
 * Radio blackout levels from none up to R5, each read from and written to JSON by Gson as its
 * annotated lowercase string.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

enum class RadioBlackout {
    @SerializedName("none")         NONE,
    @SerializedName("r1_minor")     R1_MINOR,
    @SerializedName("r2_moderate")  R2_MODERATE,
    @SerializedName("r3_strong")    R3_STRONG,
    @SerializedName("r4_severe")    R4_SEVERE,
    @SerializedName("r5_extreme")   R5_EXTREME,
}
