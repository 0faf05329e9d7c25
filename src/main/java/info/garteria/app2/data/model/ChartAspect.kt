/*
 * Carries one aspect between two planets, with each field read from the JSON key of the same name.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class ChartAspect(
    @SerializedName("planet1") val planet1: String,
    @SerializedName("planet2") val planet2: String,
    @SerializedName("aspectType") val aspectType: AspectType,
    @SerializedName("exactAngle") val exactAngle: Double,
    @SerializedName("orb") val orb: Double,
    @SerializedName("isApplying") val isApplying: Boolean? = null,
    @SerializedName("isMajor") val isMajor: Boolean = true,
    @SerializedName("strength") val strength: Double? = null // сила аспекта
)
