package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A WebRTC ICE (STUN/TURN) server handed out when joining a video room. */
data class IceServerConfig(
    @SerializedName("urls") val urls: List<String> = emptyList(),
    @SerializedName("username") val username: String? = null,
    @SerializedName("credential") val credential: String? = null
)
