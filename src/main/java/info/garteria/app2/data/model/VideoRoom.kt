/*
 * Models one video room as Gson reads it from JSON, covering identity, the room's settings, its
 * schedule and its timestamps. Each property maps to the key in its SerializedName. For
 * waitingRoomEnabled, recordingAllowed and screenShareAllowed the key differs from the Kotlin name
 * (enableWaitingRoom, allowRecording, allowScreenShare).
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * absent from the JSON keep these defaults. Scheduling, startedAt and endedAt are null when unset,
 * while createdAt and updatedAt fall back to 0. The videoQuality and noiseSuppression values are
 * plain strings, so the type does not limit which values they can hold.
 */
data class VideoRoom(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("roomCode")
    val roomCode: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("type")
    val type: VideoRoomType = VideoRoomType.MEETING,
    @SerializedName("status")
    val status: VideoRoomStatus = VideoRoomStatus.WAITING,
    @SerializedName("createdBy")
    val createdBy: String = "",
    @SerializedName("password")
    val password: String? = null,

    // Settings
    @SerializedName("maxParticipants")
    val maxParticipants: Int = 25,
    @SerializedName("participantCount")
    val participantCount: Int = 0,
    @SerializedName("enableE2ee")
    val enableE2ee: Boolean = false,
    @SerializedName("videoQuality")
    val videoQuality: String = "high",
    @SerializedName("noiseSuppression")
    val noiseSuppression: String = "moderate",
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

    // Scheduling
    @SerializedName("scheduledStart")
    val scheduledStart: Long? = null,
    @SerializedName("scheduledEnd")
    val scheduledEnd: Long? = null,

    // Timestamps
    @SerializedName("startedAt")
    val startedAt: Long? = null,
    @SerializedName("endedAt")
    val endedAt: Long? = null,
    @SerializedName("createdAt")
    val createdAt: Long = 0,
    @SerializedName("updatedAt")
    val updatedAt: Long = 0
)
