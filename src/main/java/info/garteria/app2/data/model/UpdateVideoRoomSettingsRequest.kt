/*
 * Carries a partial update of a video room's settings as a JSON body. Every field is nullable and
 * defaults to null, so a caller sets only what it changes; with Gson's default settings, null
 * fields are left out of the JSON.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Three property names differ from their JSON keys (waitingRoomEnabled is sent as
 * enableWaitingRoom, recordingAllowed as allowRecording, screenShareAllowed as allowScreenShare),
 * so renaming a property leaves the wire key unchanged.
 */
data class UpdateVideoRoomSettingsRequest(
    @SerializedName("name") val name: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("maxParticipants") val maxParticipants: Int? = null,
    @SerializedName("enableWaitingRoom") val waitingRoomEnabled: Boolean? = null,
    @SerializedName("chatEnabled") val chatEnabled: Boolean? = null,
    @SerializedName("allowRecording") val recordingAllowed: Boolean? = null,
    @SerializedName("allowScreenShare") val screenShareAllowed: Boolean? = null,
    @SerializedName("handRaiseEnabled") val handRaiseEnabled: Boolean? = null,
    @SerializedName("reactionsEnabled") val reactionsEnabled: Boolean? = null,
    @SerializedName("muteOnJoin") val muteOnJoin: Boolean? = null,
    @SerializedName("videoOffOnJoin") val videoOffOnJoin: Boolean? = null
)
