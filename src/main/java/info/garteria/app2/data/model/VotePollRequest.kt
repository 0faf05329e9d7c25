package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Vote on a poll
 */
data class VotePollRequest(
    @SerializedName("optionId")
    val optionId: String
)
