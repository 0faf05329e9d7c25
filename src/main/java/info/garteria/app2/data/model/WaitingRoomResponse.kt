/*
 * Carries waiting-room participants and their total count, read from JSON through Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class WaitingRoomResponse(
    @SerializedName("users") val users: List<VideoRoomParticipant>? = emptyList(),
    @SerializedName("total") val total: Int = 0
)
