/*
 * Holds one timed call-quality sample for a user within a session, with Gson mapping each property
 * to the JSON key named in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin provides a no-argument constructor and keys missing
 * from the JSON keep these values; all measurements default to null, so an absent reading stays
 * distinct from zero.
 */
data class CallQualityMetric(
    @SerializedName("id")             val id: String = "",
    @SerializedName("sessionId")      val sessionId: String = "",
    @SerializedName("userId")         val userId: String = "",
    @SerializedName("sampleTime")     val sampleTime: Long = 0L,
    @SerializedName("jitterMs")       val jitterMs: Double? = null,
    @SerializedName("packetLossPct")  val packetLossPct: Double? = null,
    @SerializedName("roundTripMs")    val roundTripMs: Int? = null,
    @SerializedName("mosScore")       val mosScore: Double? = null,
    @SerializedName("bitrateAudioKbps") val bitrateAudioKbps: Int? = null,
    @SerializedName("bitrateVideoKbps") val bitrateVideoKbps: Int? = null,
    @SerializedName("framerateFps")   val framerateFps: Int? = null,
    @SerializedName("networkType")    val networkType: String? = null,
    @SerializedName("signalStrengthDbm") val signalStrengthDbm: Int? = null
)
