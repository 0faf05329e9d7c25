/*
 * Holds a WebRTC session description: its type string and the SDP text.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class WebRTCSessionDescription(
    @SerializedName("type") val type: String,
    @SerializedName("sdp") val sdp: String
)
