/*
 * Holds a named saved search whose filters are kept as a string, defaulting to an empty JSON
 * object.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class CloudSavedSearch(
    @SerializedName("id") val id: Long,
    @SerializedName("search_name") val searchName: String,
    @SerializedName("query") val query: String,
    @SerializedName("filters") val filters: String = "{}",
    @SerializedName("created_at") val createdAt: String = ""
)
