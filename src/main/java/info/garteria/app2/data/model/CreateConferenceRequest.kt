/*
 * Request body naming a conference room, with maxParticipants defaulting to 10.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreateConferenceRequest(
    @SerializedName("roomName") val roomName: String,
    @SerializedName("maxParticipants") val maxParticipants: Int = 10
)
