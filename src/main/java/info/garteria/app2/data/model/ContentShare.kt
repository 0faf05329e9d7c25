package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A shared content item in the social feed. */
data class ContentShare(
    @SerializedName("id") val id: String = ""
)
