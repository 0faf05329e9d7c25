package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/** A social feed post, as returned by the API and cached locally. */
data class Post(
    @SerializedName("id") val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("content") val content: String = "",
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("timestamp") val timestamp: Long = 0L,
    @SerializedName("likeCount") val likeCount: Int = 0,
    @SerializedName("commentCount") val commentCount: Int = 0,
    @SerializedName("shareCount") val shareCount: Int = 0,
    @SerializedName("isLiked") val isLiked: Boolean = false,
    @SerializedName("isBookmarked") val isBookmarked: Boolean = false,
    @SerializedName("repostOfId") val repostOfId: String? = null,
    @SerializedName("quotePostId") val quotePostId: String? = null,
    @SerializedName("threadRootId") val threadRootId: String? = null,
    @SerializedName("visibility") val visibility: String = "public",
    @SerializedName("bookmarkCount") val bookmarkCount: Int = 0,
    @SerializedName("viewCount") val viewCount: Int = 0,
    @SerializedName("quoteCount") val quoteCount: Int = 0,
    @SerializedName("repostCount") val repostCount: Int = 0,
    @SerializedName("isPinned") val isPinned: Boolean = false,
    @SerializedName("locationName") val locationName: String? = null,
    @SerializedName("shareType") val shareType: String = "text",
    @SerializedName("pollId") val pollId: String? = null,
    @SerializedName("poll") val poll: Poll? = null,
    @SerializedName("userVotedPollOptionId") val userVotedPollOptionId: String? = null,
    @SerializedName("isHfBroadcast") val isHfBroadcast: Boolean = false,
    @SerializedName("aiAssisted") val aiAssisted: Boolean = false,
    @SerializedName("isVerified") val isVerified: Boolean = false,
    @SerializedName("mediaUrls") val mediaUrls: List<String>? = null,
    @SerializedName("userReactions") val userReactions: Set<String>? = null,
    @SerializedName("reactionCounts") val reactionCounts: Map<String, Int>? = null,
    @SerializedName("isEdited") val isEdited: Boolean = false,
    @SerializedName("editedAt") val editedAt: Long? = null
)
