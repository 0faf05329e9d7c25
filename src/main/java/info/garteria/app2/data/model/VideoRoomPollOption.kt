/*
 * One poll choice, linked to its poll by pollId, with a vote count that defaults to zero.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class VideoRoomPollOption(
    @SerializedName("id") val id: String = "",
    @SerializedName("pollId") val pollId: String = "",
    @SerializedName("optionText") val optionText: String = "",
    @SerializedName("voteCount") val voteCount: Int = 0
)
