package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Server-resolved preview of an external link, used to build an external-embed home pin. */
data class ExternalEmbedData(
    @SerializedName("url") val url: String = "",
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String? = null
)
