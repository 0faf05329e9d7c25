package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * VoIP Call Model
 */
data class VoIPCall(
    @SerializedName("callId")
    val callId: String,

    @SerializedName("remoteParty")
    val remoteParty: VoIPContact,

    @SerializedName("state")
    val state: CallState,

    @SerializedName("type")
    val type: CallType,

    @SerializedName("direction")
    val direction: CallDirection,

    @SerializedName("startTime")
    val startTime: Long? = null,

    @SerializedName("connectTime")
    val connectTime: Long? = null,

    @SerializedName("endTime")
    val endTime: Long? = null,

    @SerializedName("isMuted")
    val isMuted: Boolean = false,

    @SerializedName("isSpeakerOn")
    val isSpeakerOn: Boolean = false,

    @SerializedName("isVideoEnabled")
    val isVideoEnabled: Boolean = false,

    @SerializedName("isOnHold")
    val isOnHold: Boolean = false,

    @SerializedName("qualityScore")
    val qualityScore: Int? = null
)
