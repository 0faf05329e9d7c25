/*
 * Groups the room, its participant list and ICE server settings that Gson maps from one JSON
 * reply.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class JoinRoomResponse(
    @SerializedName("room") val room: VideoRoom,
    @SerializedName("participants") val participants: List<VideoRoomParticipant>,
    @SerializedName("iceServers") val iceServers: List<IceServerConfig>
)
