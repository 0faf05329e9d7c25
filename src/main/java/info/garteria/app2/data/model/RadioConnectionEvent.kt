package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Connection event recorded for a radio device.
 */
data class RadioConnectionEvent(
    @SerializedName("id")                   val id: String,
    @SerializedName("device_id")            val deviceId: String,
    @SerializedName("user_id")              val userId: String? = null,
    @SerializedName("event_type")           val eventType: String = "",
    @SerializedName("rf_type")              val rfType: String = "",
    @SerializedName("duration_ms")          val durationMs: Long? = null,
    @SerializedName("disconnect_reason")    val disconnectReason: String? = null,
    @SerializedName("rssi_at_event")        val rssiAtEvent: Int? = null,
    @SerializedName("event_at")             val eventAt: Long = 0L,
)
