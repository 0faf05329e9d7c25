package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Request body for ending a flight. */
data class EndFlightRequest(
    @SerializedName("end_battery")    val endBattery:   Int?    = null,
    @SerializedName("distance_m")     val distanceM:    Double? = null,
    @SerializedName("max_alt_m")      val maxAltM:      Double? = null,
    @SerializedName("max_speed_ms")   val maxSpeedMs:   Double? = null,
    @SerializedName("video_path")     val videoPath:    String? = null,
    @SerializedName("end_reason")     val endReason:    String? = null,
    @SerializedName("notes")          val notes:        String? = null
)
