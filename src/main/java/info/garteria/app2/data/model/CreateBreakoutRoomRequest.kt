package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating a breakout room in a video room. */
data class CreateBreakoutRoomRequest(
    @SerializedName("name") val name: String
)
