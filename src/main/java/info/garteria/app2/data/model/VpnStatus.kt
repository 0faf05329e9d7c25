/*
 * Holds a snapshot of one VPN connection, which Gson maps to and from JSON keys matching the field
 * names.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * In Kotlin constructor calls, the byte counters default to zero and the optional details default
 * to null; connected is kept apart from state, so callers set both.
 */
data class VpnStatus(
    @SerializedName("connected") val connected: Boolean,
    @SerializedName("configurationId") val configurationId: String? = null,
    @SerializedName("state") val state: VpnState,
    @SerializedName("serverAddress") val serverAddress: String? = null,
    @SerializedName("assignedIp") val assignedIp: String? = null,
    @SerializedName("connectedAt") val connectedAt: Long? = null,
    @SerializedName("bytesIn") val bytesIn: Long = 0,
    @SerializedName("bytesOut") val bytesOut: Long = 0,
    @SerializedName("lastError") val lastError: String? = null
)
