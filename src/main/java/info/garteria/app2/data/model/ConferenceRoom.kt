package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A VoIP conference room. */
data class ConferenceRoom(
    @SerializedName("id") val id: String,
    @SerializedName("roomName") val roomName: String = "",
    @SerializedName("maxParticipants") val maxParticipants: Int = 10
)
