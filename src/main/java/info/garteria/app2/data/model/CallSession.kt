/*
 * Describes one call between a caller and a callee, with its media, transport and security
 * settings and its lifecycle times, serialized by Gson under the annotated keys.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * callType and status are plain strings, not the CallType and CallState enums, defaulting to voice
 * and initiating; answeredAt, endedAt and endReason stay null until set.
 */
data class CallSession(
    @SerializedName("sessionId")     val sessionId: String = "",
    @SerializedName("callerId")      val callerId: String = "",
    @SerializedName("calleeId")      val calleeId: String = "",
    @SerializedName("callType")      val callType: String = "voice",
    @SerializedName("status")        val status: String = "initiating",
    @SerializedName("transport")     val transport: String = "webrtc",
    @SerializedName("codecAudio")    val codecAudio: String? = null,
    @SerializedName("codecVideo")    val codecVideo: String? = null,
    @SerializedName("encryption")    val encryption: String = "dtls",
    @SerializedName("bandwidthKbps") val bandwidthKbps: Int? = null,
    @SerializedName("initiatedAt")   val initiatedAt: Long = 0L,
    @SerializedName("answeredAt")    val answeredAt: Long? = null,
    @SerializedName("endedAt")       val endedAt: Long? = null,
    @SerializedName("endReason")     val endReason: String? = null
)
