package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Server-side message search results. */
data class SearchMessagesResponse(
    @SerializedName("results") val results: List<MessageSearchResult> = emptyList()
)
