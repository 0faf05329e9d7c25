package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** Body for creating a social post; callers pass arguments positionally, so keep this order. */
data class CreatePostRequest(
    @SerializedName("content") val content: String,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("replyToId") val replyToId: String? = null,
    @SerializedName("quotePostId") val quotePostId: String? = null,
    @SerializedName("visibility") val visibility: String = "public",
    @SerializedName("hashtags") val hashtags: List<String>? = null,
    @SerializedName("locationName") val locationName: String? = null,
    @SerializedName("pollOptions") val pollOptions: List<String>? = null,
    @SerializedName("mediaUrls") val mediaUrls: List<String>? = null
)
