/*
 * Carries one WebRTC ICE candidate with the SDP media id and m-line index it belongs to.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class WebRTCIceCandidate(
    @SerializedName("candidate") val candidate: String,
    @SerializedName("sdpMid") val sdpMid: String,
    @SerializedName("sdpMLineIndex") val sdpMLineIndex: Int
)
