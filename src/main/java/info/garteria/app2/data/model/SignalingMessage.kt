package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

// Data Models for WebRTC & Signaling
data class SignalingMessage(
    @SerializedName("type") val type: SignalingType,
    @SerializedName("fromUserId") val fromUserId: String,
    @SerializedName("toUserId") val toUserId: String,
    @SerializedName("callId") val callId: String,
    @SerializedName("sessionDescription") val sessionDescription: WebRTCSessionDescription? = null,
    @SerializedName("iceCandidate") val iceCandidate: WebRTCIceCandidate? = null,
    @SerializedName("callType") val callType: CallType? = null
)
