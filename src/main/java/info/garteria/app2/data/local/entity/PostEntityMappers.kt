/*
 * Holds a Room row type for cached posts and two extension functions that convert between the Post
 * model and PostEntity, whose table is declared elsewhere. Plain fields are copied across
 * unchanged. The poll, media URLs, user reactions and reaction counts are stored as JSON text
 * columns. toEntity writes these columns with one shared, lazily built Gson, and toPost reads them
 * back with the same instance. A missing or unreadable column becomes null rather than an error.
 */
package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import info.garteria.app2.data.model.Poll
import info.garteria.app2.data.model.Post

/**
 * Cached post entity for offline support
 */
@Entity(
    tableName = "cached_posts",
    indices = [Index("timestamp"), Index("userId")]
)
/**
 * The nested values of a post are kept here as JSON strings (pollJson, mediaUrlsJson,
 * userReactionsJson, reactionCountsJson). cachedAt defaults to the wall-clock milliseconds at
 * construction, and expiresAt defaults to null.
 */
@TypeConverters(Converters::class)
data class CachedPostEntity(
    @PrimaryKey
    val id: String,
    val userId: String,
    val username: String,
    val displayName: String,
    val avatarUrl: String?,
    val content: String,
    val imageUrl: String?,
    val timestamp: Long,
    val likeCount: Int,
    val commentCount: Int,
    val shareCount: Int,
    val isLiked: Boolean,
    val isBookmarked: Boolean,
    val cachedAt: Long = System.currentTimeMillis(),
    val expiresAt: Long? = null,
    val repostOfId: String? = null,
    val quotePostId: String? = null,
    val threadRootId: String? = null,
    val visibility: String = "public",
    val bookmarkCount: Int = 0,
    val viewCount: Int = 0,
    val quoteCount: Int = 0,
    val repostCount: Int = 0,
    val isPinned: Boolean = false,
    val locationName: String? = null,
    val shareType: String? = null,
    val pollId: String? = null,
    val pollJson: String? = null,
    val userVotedPollOptionId: String? = null,
    val isHfBroadcast: Boolean = false,
    val aiAssisted: Boolean = false,
    val isVerified: Boolean = false,
    val mediaUrlsJson: String? = null,
    val userReactionsJson: String? = null,
    val reactionCountsJson: String? = null,
    val isEdited: Boolean = false,
    val editedAt: Long? = null,
)

// Lazy-initialized Gson to avoid creating new instance for each conversion
private val entityGson: Gson by lazy { Gson() }

/**
 * Convert a cached post row (table posts, see PostEntity.kt) back to the Post model
 */
fun PostEntity.toPost(): Post {
    // Only the four JSON columns need work on the way back; every other property is passed
    // straight from the row to the model.
    return Post(
        id = id,
        userId = userId,
        username = username,
        displayName = displayName,
        avatarUrl = avatarUrl,
        content = content,
        imageUrl = imageUrl,
        timestamp = timestamp,
        likeCount = likeCount,
        commentCount = commentCount,
        shareCount = shareCount,
        isLiked = isLiked,
        isBookmarked = isBookmarked,
        repostOfId = repostOfId,
        quotePostId = quotePostId,
        threadRootId = threadRootId,
        visibility = visibility,
        bookmarkCount = bookmarkCount,
        viewCount = viewCount,
        quoteCount = quoteCount,
        repostCount = repostCount,
        isPinned = isPinned,
        locationName = locationName,
        shareType = shareType,
        pollId = pollId,
        poll = pollJson?.let {
            // A null pollJson skips parsing and yields a null poll. Malformed text throws inside
            // fromJson, is caught, and also yields null, so one damaged column does not stop the
            // post from loading.
            try {
                // Gson fills a Poll from the JSON object by reflection, matching keys to field
                // names.
                entityGson.fromJson(it, Poll::class.java)
            } catch (e: Exception) {
                null
            }
        },
        userVotedPollOptionId = userVotedPollOptionId,
        isHfBroadcast = isHfBroadcast,
        aiAssisted = aiAssisted,
        isVerified = isVerified,
        mediaUrls = mediaUrlsJson?.let {
            try {
                // The anonymous TypeToken subclass keeps the generic type List<String> at runtime,
                // which a plain Class would lose through erasure. For example, the text ["a","b"]
                // becomes a two-element list.
                entityGson.fromJson(it, object : TypeToken<List<String>>() {}.type)
            } catch (e: Exception) {
                null
            }
        },
        userReactions = userReactionsJson?.let {
            try {
                // Gson builds a Set from a JSON array, so repeated entries collapse: ["x","x"]
                // yields a set with one element.
                entityGson.fromJson(it, object : TypeToken<Set<String>>() {}.type)
            } catch (e: Exception) {
                null
            }
        },
        reactionCounts = reactionCountsJson?.let {
            try {
                // A JSON object maps to String keys and Int counts; for example, {"like":3} gives
                // a map of like to 3.
                entityGson.fromJson(it, object : TypeToken<Map<String, Int>>() {}.type)
            } catch (e: Exception) {
                null
            }
        },
        isEdited = isEdited,
        editedAt = editedAt,
    )
}

/**
 * Convert Post model to cached entity
 */
fun Post.toEntity(): PostEntity {
    // This is the inverse of toPost. A null poll, media list, reaction set or count map stays a
    // null column instead of being written as JSON text.
    return PostEntity(
        id = id,
        userId = userId,
        username = username,
        displayName = displayName,
        avatarUrl = avatarUrl,
        content = content,
        imageUrl = imageUrl,
        timestamp = timestamp,
        likeCount = likeCount,
        commentCount = commentCount,
        shareCount = shareCount,
        isLiked = isLiked,
        isBookmarked = isBookmarked,
        repostOfId = repostOfId,
        quotePostId = quotePostId,
        threadRootId = threadRootId,
        visibility = visibility,
        bookmarkCount = bookmarkCount,
        viewCount = viewCount,
        quoteCount = quoteCount,
        repostCount = repostCount,
        isPinned = isPinned,
        locationName = locationName,
        shareType = shareType,
        pollId = pollId,
        pollJson = poll?.let { entityGson.toJson(it) },
        userVotedPollOptionId = userVotedPollOptionId,
        isHfBroadcast = isHfBroadcast,
        aiAssisted = aiAssisted,
        isVerified = isVerified,
        mediaUrlsJson = mediaUrls?.let { entityGson.toJson(it) },
        userReactionsJson = userReactions?.let { entityGson.toJson(it) },
        reactionCountsJson = reactionCounts?.let { entityGson.toJson(it) },
        isEdited = isEdited,
        editedAt = editedAt,
    )
}
