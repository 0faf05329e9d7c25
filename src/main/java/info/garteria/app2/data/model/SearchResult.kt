package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Geocoded place from a search or a reverse lookup. */
data class SearchResult(
    @SerializedName("name") val name: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("latitude") val latitude: Double = 0.0,
    @SerializedName("longitude") val longitude: Double = 0.0
)
