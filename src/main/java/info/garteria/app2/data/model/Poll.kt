package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Poll model for viewer voting
 */
data class Poll(
    @SerializedName("id") val id: String,
    @SerializedName("question") val question: String,
    @SerializedName("options") val options: List<PollOption>,
    @SerializedName("totalVotes") val totalVotes: Int = 0,
    @SerializedName("isClosed") val isClosed: Boolean = false,
    @SerializedName("closesAt") val closesAt: Long? = null
)
