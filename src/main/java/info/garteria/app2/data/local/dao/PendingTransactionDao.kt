/*
 * Tracks wallet transactions through string status values until cleanup removes finished ones.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import info.garteria.app2.data.local.entity.PendingTransactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingTransactionDao {
    /**
     * QUEUED, RETRYING and SUBMITTED count as pending; the query sets no order.
     */
    @Query("SELECT * FROM pending_transactions WHERE status IN ('QUEUED', 'RETRYING', 'SUBMITTED')")
    suspend fun getPending(): List<PendingTransactionEntity>
    
    @Query("SELECT * FROM pending_transactions WHERE walletId = :walletId ORDER BY createdAt DESC")
    fun getByWallet(walletId: String): Flow<List<PendingTransactionEntity>>
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(tx: PendingTransactionEntity)
    
    /**
     * error defaults to null, so a call without it clears any earlier errorMessage.
     */
    @Query("UPDATE pending_transactions SET status = :status, errorMessage = :error, updatedAt = :updatedAt WHERE txId = :txId")
    suspend fun updateStatus(txId: String, status: String, error: String? = null, updatedAt: Long = System.currentTimeMillis())
    
    /**
     * Only CONFIRMED and FAILED rows are removed, by createdAt, with a strict cut-off.
     */
    @Query("DELETE FROM pending_transactions WHERE status IN ('CONFIRMED', 'FAILED') AND createdAt < :olderThan")
    suspend fun cleanup(olderThan: Long)
}
