package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Breakout room model.
 */
data class BreakoutRoom(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("roomId")
    val roomId: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("status")
    val status: String = "pending",

    @SerializedName("participantCount")
    val participantCount: Int = 0,

    @SerializedName("createdAt")
    val createdAt: Long = 0L
)
