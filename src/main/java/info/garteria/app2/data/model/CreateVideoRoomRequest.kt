/*
 * Request body for creating a video room; Gson writes each property under its camelCase key, and
 * name is the only field without a default.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their JSON keys, e.g. waitingRoomEnabled is sent as
 * enableWaitingRoom and recordingAllowed as allowRecording, so match server fields by key. By
 * default a room is a MEETING for up to 25 participants, with chat, screen share, hand raising and
 * reactions on and recording off; scheduledStart and scheduledEnd stay null unless set.
 */
data class CreateVideoRoomRequest(
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("type")
    val type: VideoRoomType = VideoRoomType.MEETING,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("maxParticipants")
    val maxParticipants: Int = 25,
    @SerializedName("enableWaitingRoom")
    val waitingRoomEnabled: Boolean = false,
    @SerializedName("chatEnabled")
    val chatEnabled: Boolean = true,
    @SerializedName("allowRecording")
    val recordingAllowed: Boolean = false,
    @SerializedName("allowScreenShare")
    val screenShareAllowed: Boolean = true,
    @SerializedName("handRaiseEnabled")
    val handRaiseEnabled: Boolean = true,
    @SerializedName("reactionsEnabled")
    val reactionsEnabled: Boolean = true,
    @SerializedName("muteOnJoin")
    val muteOnJoin: Boolean = false,
    @SerializedName("videoOffOnJoin")
    val videoOffOnJoin: Boolean = false,
    @SerializedName("scheduledStart")
    val scheduledStart: Long? = null,
    @SerializedName("scheduledEnd")
    val scheduledEnd: Long? = null
)
