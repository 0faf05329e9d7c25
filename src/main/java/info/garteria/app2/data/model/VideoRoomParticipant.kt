/*
 * Holds one video room participant's state, mapped field by field to JSON keys through Gson
 * annotations.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys absent from the JSON keep those values; isScreenSharing
 * and isHandRaised map to keys without the is prefix, and leftAt defaults to null while joinedAt
 * defaults to zero.
 */
data class VideoRoomParticipant(
    @SerializedName("id") val id: String = "",
    @SerializedName("roomId") val roomId: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("displayName") val displayName: String = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("role") val role: ParticipantRole = ParticipantRole.PARTICIPANT,
    @SerializedName("status") val status: ParticipantStatus = ParticipantStatus.CONNECTING,
    @SerializedName("audioEnabled") val audioEnabled: Boolean = true,
    @SerializedName("videoEnabled") val videoEnabled: Boolean = true,
    @SerializedName("screenSharing") val isScreenSharing: Boolean = false,
    @SerializedName("handRaised") val isHandRaised: Boolean = false,
    @SerializedName("joinedAt") val joinedAt: Long = 0L,
    @SerializedName("leftAt") val leftAt: Long? = null
)
