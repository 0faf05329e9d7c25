/*
 * Reads and writes home boards, each owned by a userId; list, default and bulk-delete queries are
 * scoped to that user, while the lookup and delete by board id are not.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.HomeBoardEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HomeBoardDao {
    
    /**
     * Re-emits on any home_boards change; the query sets no order among boards with equal
     * sortOrder.
     */
    @Query("SELECT * FROM home_boards WHERE userId = :userId ORDER BY sortOrder ASC")
    fun getBoardsByUser(userId: String): Flow<List<HomeBoardEntity>>
    
    @Query("SELECT * FROM home_boards WHERE id = :boardId")
    suspend fun getBoardById(boardId: String): HomeBoardEntity?
    
    @Query("SELECT * FROM home_boards WHERE userId = :userId AND isDefault = 1 LIMIT 1")
    suspend fun getDefaultBoard(userId: String): HomeBoardEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBoard(board: HomeBoardEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBoards(boards: List<HomeBoardEntity>)
    
    /**
     * Matches by primary key and changes nothing when no such row exists.
     */
    @Update
    suspend fun updateBoard(board: HomeBoardEntity)
    
    @Query("DELETE FROM home_boards WHERE id = :boardId")
    suspend fun deleteBoard(boardId: String)
    
    @Query("DELETE FROM home_boards WHERE userId = :userId")
    suspend fun deleteAllBoards(userId: String)
}
