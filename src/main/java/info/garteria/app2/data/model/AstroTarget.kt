/*
 * Holds one imaging target as exchanged through Gson, with each property bound to a JSON key of
 * the same name. Only id and targetName must be given when it is built in Kotlin; every other
 * field defaults to null, false or MEDIUM priority.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Equality, hashCode and copy() cover all sixteen properties, so two targets that share an id but
 * differ in notes or isCompleted are not equal.
 */
data class AstroTarget(
    @SerializedName("id") val id: String,
    @SerializedName("targetName") val targetName: String,
    @SerializedName("catalogId") val catalogId: String? = null,
    @SerializedName("targetRa") val targetRa: Double? = null,
    @SerializedName("targetDec") val targetDec: Double? = null,
    @SerializedName("objectType") val objectType: String? = null,
    @SerializedName("priority") val priority: TargetPriority = TargetPriority.MEDIUM,
    @SerializedName("bestMonthStart") val bestMonthStart: Int? = null,
    @SerializedName("bestMonthEnd") val bestMonthEnd: Int? = null,
    @SerializedName("requiredExposureHours") val requiredExposureHours: Double? = null,
    @SerializedName("recommendedFilters") val recommendedFilters: String? = null,
    @SerializedName("difficulty") val difficulty: ImagingDifficulty? = null,
    @SerializedName("fovWidthArcmin") val fovWidthArcmin: Double? = null,
    @SerializedName("fovHeightArcmin") val fovHeightArcmin: Double? = null,
    @SerializedName("isCompleted") val isCompleted: Boolean = false,
    @SerializedName("notes") val notes: String? = null
)
