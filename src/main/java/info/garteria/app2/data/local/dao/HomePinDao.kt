/*
 * Stores pins on a user's home screen in home_pins. Each list query is per user and uses one
 * shared order. Pins are moved between boards, reordered or archived by single-column updates that
 * leave the rest of the row alone.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.HomePinEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HomePinDao {
    
    /**
     * Ties on sortOrder fall back to the newest pinnedAt. The other pin queries here use the same
     * order.
     */
    @Query("SELECT * FROM home_pins WHERE userId = :userId ORDER BY sortOrder ASC, pinnedAt DESC")
    fun getPinsByUser(userId: String): Flow<List<HomePinEntity>>
    
    /**
     * IS rather than = makes a null boardId match pins with no board, so passing null returns the
     * user's unassigned pins; with = a null argument would match nothing.
     */
    @Query("SELECT * FROM home_pins WHERE userId = :userId AND boardId IS :boardId ORDER BY sortOrder ASC, pinnedAt DESC")
    fun getPinsByBoard(userId: String, boardId: String?): Flow<List<HomePinEntity>>
    
    @Query("SELECT * FROM home_pins WHERE userId = :userId AND pinType = :pinType ORDER BY sortOrder ASC, pinnedAt DESC")
    fun getPinsByType(userId: String, pinType: String): Flow<List<HomePinEntity>>
    
    @Query("SELECT * FROM home_pins WHERE id = :pinId")
    suspend fun getPinById(pinId: String): HomePinEntity?
    
    @Query("SELECT * FROM home_pins WHERE userId = :userId AND isArchived = 0 ORDER BY sortOrder ASC, pinnedAt DESC")
    fun getActivePins(userId: String): Flow<List<HomePinEntity>>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPin(pin: HomePinEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPins(pins: List<HomePinEntity>)
    
    @Update
    suspend fun updatePin(pin: HomePinEntity)
    
    @Query("DELETE FROM home_pins WHERE id = :pinId")
    suspend fun deletePin(pinId: String)
    
    @Query("DELETE FROM home_pins WHERE userId = :userId")
    suspend fun deleteAllPins(userId: String)
    
    /**
     * Passing null detaches the pin from its board, and getPinsByBoard(userId, null) then returns
     * it.
     */
    @Query("UPDATE home_pins SET boardId = :boardId WHERE id = :pinId")
    suspend fun updatePinBoard(pinId: String, boardId: String?)
    
    @Query("UPDATE home_pins SET sortOrder = :sortOrder WHERE id = :pinId")
    suspend fun updatePinSortOrder(pinId: String, sortOrder: Int)
    
    /**
     * Room stores the Boolean as 1 or 0, and getActivePins keeps rows where it is 0; passing false
     * shows the pin again.
     */
    @Query("UPDATE home_pins SET isArchived = :archived WHERE id = :pinId")
    suspend fun archivePin(pinId: String, archived: Boolean)
    
    /**
     * Archived pins are counted too.
     */
    @Query("SELECT COUNT(*) FROM home_pins WHERE userId = :userId")
    suspend fun getPinCount(userId: String): Int
}
