package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Geocoding place search response. */
data class SearchResponse(
    @SerializedName("results") val results: List<SearchResult> = emptyList()
)
