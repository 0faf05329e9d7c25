package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Poll vote request
 */
data class PollVoteRequest(
    @SerializedName("pollId") val pollId: String,
    @SerializedName("optionId") val optionId: String
)
