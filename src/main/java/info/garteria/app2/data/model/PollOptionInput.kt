package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Poll option input
 */
data class PollOptionInput(
    @SerializedName("optionText") val optionText: String
)
