package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** External URL to resolve into embed data. */
data class ResolveEmbedRequest(
    @SerializedName("url") val url: String
)
