package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// ===================== Telemetry Requests =====================

data class ReportConnectionEventRequest(
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("event_type")
    val eventType: String,
    @SerializedName("rf_type")
    val rfType: String,
    @SerializedName("duration_ms")
    val durationMs: Long? = null,
    @SerializedName("disconnect_reason")
    val disconnectReason: String? = null,
    @SerializedName("rssi_at_event")
    val rssiAtEvent: Int? = null
)
