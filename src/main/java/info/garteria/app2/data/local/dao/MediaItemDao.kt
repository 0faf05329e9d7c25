/*
 * Caches media items per user, grouped by playlistId, and tracks which items are saved locally
 * through isDownloaded and localPath. Each query that takes a userId filters on it, while
 * deleteAllMediaItems clears the rows of every user.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.MediaItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MediaItemDao {
    
    @Query("SELECT * FROM media_items WHERE playlistId = :playlistId AND userId = :userId ORDER BY createdAt ASC")
    fun getMediaItemsByPlaylist(playlistId: String, userId: String): Flow<List<MediaItemEntity>>
    
    @Query("SELECT * FROM media_items WHERE id = :itemId AND userId = :userId")
    suspend fun getMediaItemById(itemId: String, userId: String): MediaItemEntity?
    
    @Query("SELECT * FROM media_items WHERE userId = :userId AND isDownloaded = 1")
    fun getDownloadedMediaItems(userId: String): Flow<List<MediaItemEntity>>
    
    /**
     * The query text is joined into a LIKE pattern, so % and _ in it act as wildcards, and
     * SQLite's default LIKE ignores ASCII case; a match on either title or artist is enough.
     */
    @Query("""
        SELECT * FROM media_items 
        WHERE (title LIKE '%' || :query || '%' OR artist LIKE '%' || :query || '%')
        AND userId = :userId
        ORDER BY cachedAt DESC
    """)
    fun searchMediaItems(query: String, userId: String): Flow<List<MediaItemEntity>>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMediaItem(item: MediaItemEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMediaItems(items: List<MediaItemEntity>)
    
    /**
     * Matches by primary key, not by userId.
     */
    @Update
    suspend fun updateMediaItem(item: MediaItemEntity)
    
    @Delete
    suspend fun deleteMediaItem(item: MediaItemEntity)
    
    @Query("DELETE FROM media_items WHERE playlistId = :playlistId AND userId = :userId")
    suspend fun deleteItemsInPlaylist(playlistId: String, userId: String)
    
    @Query("DELETE FROM media_items WHERE userId = :userId")
    suspend fun deleteMediaItemsByUser(userId: String)
    
    @Query("DELETE FROM media_items")
    suspend fun deleteAllMediaItems()
    
    /**
     * Counts all items in the playlist, downloaded or not.
     */
    @Query("SELECT COUNT(*) FROM media_items WHERE playlistId = :playlistId AND userId = :userId")
    suspend fun getItemCountInPlaylist(playlistId: String, userId: String): Int
    
    // Download status queries
    
    @Query("SELECT * FROM media_items WHERE playlistId = :playlistId AND userId = :userId AND isDownloaded = 1")
    fun getDownloadedItemsInPlaylist(playlistId: String, userId: String): Flow<List<MediaItemEntity>>
    
    /**
     * Sets both download columns in one statement; removeDownloadStatus undoes both, setting
     * localPath to NULL. Only the rows change here, not any file on disk.
     */
    @Query("UPDATE media_items SET isDownloaded = 1, localPath = :localPath WHERE id = :itemId AND userId = :userId")
    suspend fun markAsDownloaded(itemId: String, userId: String, localPath: String)
    
    @Query("UPDATE media_items SET isDownloaded = 0, localPath = NULL WHERE id = :itemId AND userId = :userId")
    suspend fun removeDownloadStatus(itemId: String, userId: String)
}
