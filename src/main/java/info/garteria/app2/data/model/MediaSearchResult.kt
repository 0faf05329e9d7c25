package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** One hit from the user media library search. */
data class MediaSearchResult(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String = "",
    @SerializedName("url") val url: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null
)
