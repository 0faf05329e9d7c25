/*
 * Gson-mapped hashtag with a post count that defaults to zero and an optional category.
 */
package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

data class TrendingHashtag(
    @SerializedName("tag") val tag: String,
    @SerializedName("postCount") val postCount: Int = 0,
    @SerializedName("category") val category: String? = null
)
