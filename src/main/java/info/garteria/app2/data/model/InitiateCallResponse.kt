/*
 * Reply to a call start, holding a nullable call id plus STUN and TURN server lists.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class InitiateCallResponse(
    @SerializedName("callId")
    val callId: String? = null,
    @SerializedName("stunServers")
    val stunServers: List<String> = emptyList(),
    @SerializedName("turnServers")
    val turnServers: List<TurnServer> = emptyList()
)
