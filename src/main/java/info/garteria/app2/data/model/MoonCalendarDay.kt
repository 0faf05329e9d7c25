/*
 * Carries one moon calendar day, read from JSON by the keys in each SerializedName annotation, so
 * a property can be renamed without changing the key.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class MoonCalendarDay(
    @SerializedName("date") val date: String,
    @SerializedName("phaseName") val phaseName: String,
    @SerializedName("phaseEmoji") val phaseEmoji: String,
    @SerializedName("illumination") val illumination: Double,
    @SerializedName("ageDays") val ageDays: Double,
    @SerializedName("zodiacSign") val zodiacSign: String,
    @SerializedName("zodiacDegree") val zodiacDegree: Double,
    @SerializedName("isVoidOfCourse") val isVoidOfCourse: Boolean = false,
    @SerializedName("voidStart") val voidStart: Long? = null,
    @SerializedName("voidEnd") val voidEnd: Long? = null,
    @SerializedName("isSupermoon") val isSupermoon: Boolean = false,
    @SerializedName("gardeningElement") val gardeningElement: String? = null,
    @SerializedName("gardeningActivity") val gardeningActivity: String? = null,
    @SerializedName("fishingRating") val fishingRating: Int? = null,
    @SerializedName("enochGate") val enochGate: String? = null
)
