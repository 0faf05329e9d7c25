/*
 * Defines the Room row for a locally cached post in the posts table, holding author details,
 * content, engagement counts, per-user flags such as liked or bookmarked, and ids of reposted,
 * quoted or thread-root posts.
 */
package info.garteria.app2.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import info.garteria.app2.data.local.SyncStatus

/**
 * The indices on timestamp and userId let Room queries filter or sort by those columns without
 * scanning the whole table.
 */
@Entity(
    tableName = "posts",
    indices = [Index("timestamp"), Index("userId")]
)
/**
 * Every field except id has a default, so a row can be built from an id alone; cachedAt takes the
 * clock time when the object is created, and syncStatus starts as SYNCED.
 */
data class PostEntity(
    @PrimaryKey val id: String,
    val userId: String = "",
    val username: String = "",
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val content: String = "",
    val imageUrl: String? = null,
    val timestamp: Long = 0L,
    val likeCount: Int = 0,
    val commentCount: Int = 0,
    val shareCount: Int = 0,
    val isLiked: Boolean = false,
    val isBookmarked: Boolean = false,
    val cachedAt: Long = System.currentTimeMillis(),
    val syncStatus: SyncStatus = SyncStatus.SYNCED,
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
    val shareType: String = "text",
    val pollId: String? = null,
    val pollJson: String? = null,
    val userVotedPollOptionId: String? = null,
    val isHfBroadcast: Boolean = false,
    val aiAssisted: Boolean = false,
    val isVerified: Boolean = false,
    // Lists and maps stored as JSON strings
    val mediaUrlsJson: String? = null,
    val userReactionsJson: String? = null,
    val reactionCountsJson: String? = null,
    val isEdited: Boolean = false,
    val editedAt: Long? = null
)
