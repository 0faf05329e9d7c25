package info.garteria.app2.data.local.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import info.garteria.app2.data.local.entity.PostEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PostDao {
    
    /**
     * Get all posts with LIMIT for performance
     * Use getPostsPaged() for large datasets
     */
    @Query("SELECT * FROM posts ORDER BY timestamp DESC LIMIT :limit")
    fun getPostsFlow(limit: Int = 50): Flow<List<PostEntity>>
    
    /**
     * PagingSource-based posts loading (for large datasets)
     * Room supports PagingSource directly - no need for Flow wrapper
     */
    @Query("SELECT * FROM posts ORDER BY timestamp DESC")
    fun getPostsPaged(): PagingSource<Int, PostEntity>
    
    @Query("SELECT * FROM posts WHERE isBookmarked = 1 ORDER BY timestamp DESC")
    fun getBookmarkedPosts(): Flow<List<PostEntity>>
    
    /**
     * % and _ in query act as LIKE wildcards, and case folding covers ASCII only.
     */
    @Query("""
        SELECT * FROM posts 
        WHERE content LIKE '%' || :query || '%'
        OR username LIKE '%' || :query || '%'
        ORDER BY timestamp DESC
    """)
    fun searchPosts(query: String): Flow<List<PostEntity>>
    
    @Query("SELECT * FROM posts WHERE id = :postId")
    suspend fun getPostById(postId: String): PostEntity?
    
    @Query("SELECT COUNT(*) FROM posts")
    suspend fun getPostCount(): Int
    
    @Query("SELECT * FROM posts WHERE userId = :userId ORDER BY timestamp DESC")
    fun getPostsByUser(userId: String): Flow<List<PostEntity>>
    
    /**
     * REPLACE overwrites the whole row, so incoming posts also replace the local bookmarked, liked
     * and reaction values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPosts(posts: List<PostEntity>)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPost(post: PostEntity)
    
    @Update
    suspend fun updatePost(post: PostEntity)
    
    @Delete
    suspend fun deletePost(post: PostEntity)
    
    /**
     * Only synced rows are removed, so unsynced local posts survive at any age. The cut-off is
     * strict: a row whose cachedAt equals timestamp is kept.
     */
    @Query("DELETE FROM posts WHERE syncStatus = 'SYNCED' AND cachedAt < :timestamp")
    suspend fun deleteOldPosts(timestamp: Long)
    
    @Query("DELETE FROM posts")
    suspend fun deleteAllPosts()

    /** Replaces the cached posts in one transaction, so the paged feed never reads the table empty in between. */
    @Transaction
    suspend fun replaceAllPosts(posts: List<PostEntity>) {
        deleteAllPosts()
        insertPosts(posts)
    }
    
    @Query("UPDATE posts SET isBookmarked = :isBookmarked WHERE id = :postId")
    suspend fun updateBookmarkStatus(postId: String, isBookmarked: Boolean)
    
    /**
     * likeCount is written as passed; it is not adjusted from the stored count.
     */
    @Query("UPDATE posts SET isLiked = :isLiked, likeCount = :likeCount WHERE id = :postId")
    suspend fun updateLikeStatus(postId: String, isLiked: Boolean, likeCount: Int)
    
    /**
     * Passing null for either JSON argument writes NULL to that column.
     */
    @Query("UPDATE posts SET userReactionsJson = :userReactionsJson, reactionCountsJson = :reactionCountsJson WHERE id = :postId")
    suspend fun updateReactionStatus(postId: String, userReactionsJson: String?, reactionCountsJson: String?)
}
