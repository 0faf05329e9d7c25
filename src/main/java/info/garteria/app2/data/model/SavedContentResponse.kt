/*
 * Gson model of a reply holding a success flag and a list of saved items; hasMore defaults to
 * false.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class SavedContentResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("saved") val saved: List<SavedContent>,
    @SerializedName("hasMore") val hasMore: Boolean = false
)
