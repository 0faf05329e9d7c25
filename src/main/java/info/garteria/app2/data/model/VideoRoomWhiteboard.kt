/*
 * Holds one whiteboard in a video room, mapped to JSON keys by Gson.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * boardData holds the board's contents as raw JSON text and defaults to an empty object. status is
 * a plain string that defaults to active.
 */
data class VideoRoomWhiteboard(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("roomId")
    val roomId: String = "",
    @SerializedName("createdBy")
    val createdBy: String = "",
    @SerializedName("title")
    val title: String = "",
    @SerializedName("boardData")
    val boardData: String = "{}",
    @SerializedName("status")
    val status: String = "active",
    @SerializedName("createdAt")
    val createdAt: Long = 0L,
    @SerializedName("updatedAt")
    val updatedAt: Long = 0L
)
