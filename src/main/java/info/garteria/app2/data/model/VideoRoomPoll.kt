/*
 * Describes a poll inside a video room together with its options, for Gson to map to and from
 * JSON.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * pollType and status are plain strings defaulting to single_choice and active; closedAt stays
 * null unless the JSON supplies it.
 */
data class VideoRoomPoll(
    @SerializedName("id") val id: String = "",
    @SerializedName("roomId") val roomId: String = "",
    @SerializedName("createdBy") val createdBy: String = "",
    @SerializedName("question") val question: String = "",
    @SerializedName("pollType") val pollType: String = "single_choice",
    @SerializedName("status") val status: String = "active",
    @SerializedName("options") val options: List<VideoRoomPollOption> = emptyList(),
    @SerializedName("closedAt") val closedAt: Long? = null,
    @SerializedName("createdAt") val createdAt: Long = 0L
)
