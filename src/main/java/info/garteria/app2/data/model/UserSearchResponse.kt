package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** User search results for adding friends. */
data class UserSearchResponse(
    @SerializedName("users") val users: List<UserSearchResult> = emptyList()
)
