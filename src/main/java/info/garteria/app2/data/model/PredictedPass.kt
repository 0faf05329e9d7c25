/*
 * Describes one predicted satellite pass over a station as parsed from JSON, with pass start and
 * end held as Long values and peak elevation as an Int.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the first six fields have no default and must be passed to the constructor; the rest
 * default to null, except isActive, which defaults to true.
 */
data class PredictedPass(
    @SerializedName("id")              val id: String,
    @SerializedName("stationId")       val stationId: String,
    @SerializedName("satellite")       val satellite: String,
    @SerializedName("passStart")       val passStart: Long,
    @SerializedName("passEnd")         val passEnd: Long,
    /** Peak elevation of the pass. */
    @SerializedName("maxElevation")    val maxElevation: Int,
    @SerializedName("direction")       val direction: String? = null,
    @SerializedName("startAzimuth")    val startAzimuth: Int?  = null,
    @SerializedName("azimuthAtMax")    val azimuthAtMax: Int?  = null,
    @SerializedName("isActive")        val isActive: Boolean   = true,
    @SerializedName("syncedAt")        val syncedAt: String?   = null,
    @SerializedName("stationName")     val stationName: String? = null,
)
