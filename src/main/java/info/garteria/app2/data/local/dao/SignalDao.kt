package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import info.garteria.app2.data.local.entity.SignalIdentityKeyEntity
import info.garteria.app2.data.local.entity.SignalOneTimePrekeyEntity
import info.garteria.app2.data.local.entity.SignalSessionEntity
import info.garteria.app2.data.local.entity.SignalSignedPrekeyEntity

/**
 * Signal Protocol Data Access Objects
 */
@Dao
interface SignalDao {
    
    // ========== Identity Keys ==========
    
    @Query("SELECT * FROM signal_identities WHERE user_id = :userId LIMIT 1")
    suspend fun getIdentityKey(userId: String): SignalIdentityKeyEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIdentityKey(key: SignalIdentityKeyEntity)
    
    @Query("DELETE FROM signal_identities WHERE user_id = :userId")
    suspend fun deleteIdentityKey(userId: String)
    
    /**
     * Clears identity keys for every user.
     */
    @Query("DELETE FROM signal_identities")
    suspend fun deleteAllIdentityKeys()
    
    // ========== Sessions ==========
    
    @Query("SELECT * FROM signal_sessions WHERE local_user_id = :localUserId AND remote_user_id = :remoteUserId")
    suspend fun getSession(localUserId: String, remoteUserId: String): SignalSessionEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: SignalSessionEntity)
    
    /**
     * Matches by session row id, not by the user pair.
     */
    @Query("UPDATE signal_sessions SET last_used_at = :timestamp WHERE id = :id")
    suspend fun updateSessionLastUsed(id: String, timestamp: Long)
    
    @Query("DELETE FROM signal_sessions WHERE local_user_id = :localUserId AND remote_user_id = :remoteUserId")
    suspend fun deleteSession(localUserId: String, remoteUserId: String)
    
    @Query("DELETE FROM signal_sessions")
    suspend fun deleteAllSessions()
    
    // ========== Signed Prekeys ==========
    
    @Query("SELECT * FROM signal_signed_prekeys WHERE local_user_id = :userId ORDER BY created_at DESC LIMIT 1")
    suspend fun getLatestSignedPrekey(userId: String): SignalSignedPrekeyEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSignedPrekey(prekey: SignalSignedPrekeyEntity)
    
    /**
     * Deletes every signed prekey of the user except currentId, so insert the new prekey before
     * calling this. Otherwise the user is left with none.
     */
    @Query("DELETE FROM signal_signed_prekeys WHERE local_user_id = :userId AND signed_prekey_id != :currentId")
    suspend fun deleteOldSignedPrekeys(userId: String, currentId: Int)
    
    @Query("DELETE FROM signal_signed_prekeys")
    suspend fun deleteAllSignedPrekeys()
    
    // ========== One-Time Prekeys ==========
    
    @Query("SELECT * FROM signal_one_time_prekeys WHERE local_user_id = :userId AND used = 0 ORDER BY prekey_id")
    suspend fun getAvailableOneTimePrekeys(userId: String): List<SignalOneTimePrekeyEntity>
    
    /**
     * Returns the key whether or not it is used; the caller must check used.
     */
    @Query("SELECT * FROM signal_one_time_prekeys WHERE local_user_id = :userId AND prekey_id = :prekeyId")
    suspend fun getOneTimePrekey(userId: String, prekeyId: Int): SignalOneTimePrekeyEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOneTimePrekeys(prekeys: List<SignalOneTimePrekeyEntity>)
    
    /**
     * used_at comes from SQLite's clock in whole seconds times 1000, so 1700000000 becomes
     * 1700000000000. That keeps it comparable with the millisecond values passed to
     * deleteOldUsedPrekeys.
     */
    @Query("UPDATE signal_one_time_prekeys SET used = 1, used_at = strftime('%s', 'now') * 1000 WHERE id = :id")
    suspend fun markPrekeyUsed(id: String)
    
    /**
     * Applies to all users. Unused prekeys are never removed here.
     */
    @Query("DELETE FROM signal_one_time_prekeys WHERE used = 1 AND used_at < :before")
    suspend fun deleteOldUsedPrekeys(before: Long)
    
    /**
     * Counts only unused prekeys, the same set getAvailableOneTimePrekeys returns.
     */
    @Query("SELECT COUNT(*) FROM signal_one_time_prekeys WHERE local_user_id = :userId AND used = 0")
    suspend fun getAvailablePrekeyCount(userId: String): Int
    
    @Query("DELETE FROM signal_one_time_prekeys")
    suspend fun deleteAllOneTimePrekeys()
}
