/*
 * Gson-mapped body for creating a poll; pollType falls back to "single_choice" when omitted, while
 * options must always be supplied.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CreatePollRequest(
    @SerializedName("question") val question: String,
    @SerializedName("pollType") val pollType: String = "single_choice",
    @SerializedName("options") val options: List<PollOptionInput>
)
