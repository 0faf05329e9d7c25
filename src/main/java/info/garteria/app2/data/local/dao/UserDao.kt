package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.UserEntity
import kotlinx.coroutines.flow.Flow

/**
 * deleteOldUsers compares strictly and skips rows whose lastUpdatedAt is NULL, since NULL never
 * compares as less. REPLACE inserts overwrite every column of a user with the same key.
 */
@Dao
interface UserDao {
    
    /**
     * Get all users as Flow
     */
    @Query("SELECT * FROM users ORDER BY username ASC")
    fun getAllUsers(): Flow<List<UserEntity>>
    
    /**
     * Get user by ID (one-time)
     */
    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    suspend fun getUserById(userId: String): UserEntity?
    
    /**
     * Get user by ID as Flow (for observing changes)
     */
    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    fun getUserByIdFlow(userId: String): Flow<UserEntity?>
    
    /**
     * Search users by username, platformUsername, or walletAddress
     */
    @Query("""
        SELECT * FROM users 
        WHERE username LIKE '%' || :query || '%' 
        OR walletAddress LIKE '%' || :query || '%'
        OR platformUsername LIKE '%' || :query || '%'
        ORDER BY COALESCE(platformUsername, username) ASC
    """)
    /**
     * Sorted by platformUsername when it is set, otherwise by username. % and _ in query act as
     * wildcards. A NULL column fails its own test, but the row can still match on another column.
     */
    fun searchUsers(query: String): Flow<List<UserEntity>>
    
    /**
     * Get user by username
     */
    @Query("SELECT * FROM users WHERE username = :username LIMIT 1")
    suspend fun getUserByUsername(username: String): UserEntity?
    
    /**
     * Insert user (replace on conflict)
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)
    
    /**
     * Insert multiple users
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(users: List<UserEntity>)
    
    /**
     * Update user
     */
    @Update
    suspend fun updateUser(user: UserEntity)
    
    /**
     * Delete user
     */
    @Delete
    suspend fun deleteUser(user: UserEntity)
    
    /**
     * Delete old users not updated within the given timestamp
     */
    @Query("DELETE FROM users WHERE lastUpdatedAt < :timestamp")
    suspend fun deleteOldUsers(timestamp: Long)
    
    /**
     * Delete all users
     */
    @Query("DELETE FROM users")
    suspend fun deleteAllUsers()
}
