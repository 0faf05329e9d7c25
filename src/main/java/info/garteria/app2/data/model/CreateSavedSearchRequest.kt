package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for saving a cloud search; filters is raw JSON text like CloudSavedSearch.filters. */
data class CreateSavedSearchRequest(
    @SerializedName("search_name") val searchName: String = "",
    @SerializedName("query") val query: String = "",
    @SerializedName("filters") val filters: String = "{}"
)
