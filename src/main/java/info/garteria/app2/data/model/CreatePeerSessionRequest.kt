/*
 * Gson request body for opening a peer session, with each property written under the snake_case
 * key in its annotation.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only rfType and sessionRole are required; status defaults to "active" when none is given.
 */
data class CreatePeerSessionRequest(
    @SerializedName("peer_user_id") val peerUserId: String? = null,
    @SerializedName("peer_device_id") val peerDeviceId: String? = null,
    @SerializedName("rf_type") val rfType: String,
    @SerializedName("session_role") val sessionRole: String,
    @SerializedName("transport_protocol") val transportProtocol: String? = null,
    @SerializedName("session_type") val sessionType: String? = null,
    @SerializedName("status") val status: String = "active"
)
