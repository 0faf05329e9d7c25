/*
 * One poll choice whose vote count and percentage default to zero in Kotlin construction.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class PollOption(
    @SerializedName("id") val id: String,
    @SerializedName("text") val text: String,
    @SerializedName("voteCount") val voteCount: Int = 0,
    @SerializedName("percentage") val percentage: Float = 0f
)
