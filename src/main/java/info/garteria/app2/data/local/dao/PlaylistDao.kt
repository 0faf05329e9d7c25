/*
 * Caches playlists per user; reads are scoped by userId and list the oldest createdAt first.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.PlaylistEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    
    @Query("SELECT * FROM playlists WHERE userId = :userId ORDER BY createdAt ASC")
    fun getPlaylistsByUser(userId: String): Flow<List<PlaylistEntity>>
    
    /**
     * Both id and userId must match, so asking with another user's playlist id returns null.
     */
    @Query("SELECT * FROM playlists WHERE id = :playlistId AND userId = :userId")
    suspend fun getPlaylistById(playlistId: String, userId: String): PlaylistEntity?
    
    @Query("SELECT * FROM playlists WHERE userId = :userId AND isDefault = 1 LIMIT 1")
    suspend fun getDefaultPlaylist(userId: String): PlaylistEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylist(playlist: PlaylistEntity)
    
    /**
     * REPLACE overwrites whole rows that share a key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylists(playlists: List<PlaylistEntity>)
    
    @Update
    suspend fun updatePlaylist(playlist: PlaylistEntity)
    
    /**
     * Deletes by the entity's primary key; this statement does not touch media_items rows.
     */
    @Delete
    suspend fun deletePlaylist(playlist: PlaylistEntity)
    
    @Query("DELETE FROM playlists WHERE userId = :userId")
    suspend fun deletePlaylistsByUser(userId: String)
    
    /**
     * Clears the playlists of every user, unlike deletePlaylistsByUser.
     */
    @Query("DELETE FROM playlists")
    suspend fun deleteAllPlaylists()
}
