/*
 * Holds one day of fishing forecast read by Gson from JSON: a date string, an integer rating, two
 * major and two minor periods as Long start and end pairs, moon transit and anti-transit times,
 * and moon phase and illumination.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Period and transit fields are nullable and default to null, so a day built in Kotlin may set any
 * subset of them; the other four fields have no default and must be passed.
 */
data class FishingDay(
    @SerializedName("date")
    val date: String,

    @SerializedName("rating")
    val rating: Int,

    @SerializedName("majorPeriod1Start")
    val majorPeriod1Start: Long? = null,

    @SerializedName("majorPeriod1End")
    val majorPeriod1End: Long? = null,

    @SerializedName("majorPeriod2Start")
    val majorPeriod2Start: Long? = null,

    @SerializedName("majorPeriod2End")
    val majorPeriod2End: Long? = null,

    @SerializedName("minorPeriod1Start")
    val minorPeriod1Start: Long? = null,

    @SerializedName("minorPeriod1End")
    val minorPeriod1End: Long? = null,

    @SerializedName("minorPeriod2Start")
    val minorPeriod2Start: Long? = null,

    @SerializedName("minorPeriod2End")
    val minorPeriod2End: Long? = null,

    @SerializedName("moonTransit")
    val moonTransit: Long? = null,

    @SerializedName("moonAntiTransit")
    val moonAntiTransit: Long? = null,

    @SerializedName("moonPhase")
    val moonPhase: String,

    @SerializedName("moonIllumination")
    val moonIllumination: Double
)
