/*
 * Persists Signal protocol key material per user: identity keys, sessions keyed by local and
 * remote user, signed prekeys and one-time prekeys. Lookups return null or an empty list when
 * nothing is stored, inserts replace rows with the same key, and each table has its own deleteAll
 * so the store can be wiped table by table.
 */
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
    
    @Query("SELECT * FROM signal_identity_keys WHERE userId = :userId LIMIT 1")
    suspend fun getIdentityKey(userId: String): SignalIdentityKeyEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertIdentityKey(key: SignalIdentityKeyEntity)
    
    /**
     * Removes every identity key row of that user, not only the one getIdentityKey returns.
     */
    @Query("DELETE FROM signal_identity_keys WHERE userId = :userId")
    suspend fun deleteIdentityKey(userId: String)
    
    @Query("DELETE FROM signal_identity_keys")
    suspend fun deleteAllIdentityKeys()
    
    // ========== Sessions ==========
    
    @Query("SELECT * FROM signal_sessions WHERE localUserId = :localUserId AND remoteUserId = :remoteUserId")
    suspend fun getSession(localUserId: String, remoteUserId: String): SignalSessionEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: SignalSessionEntity)
    
    /**
     * Works by session id, not by the user pair that getSession and deleteSession use.
     */
    @Query("UPDATE signal_sessions SET lastUsedAt = :timestamp WHERE id = :id")
    suspend fun updateSessionLastUsed(id: String, timestamp: Long)
    
    /**
     * Deletes every session row for the pair, so the next getSession returns null.
     */
    @Query("DELETE FROM signal_sessions WHERE localUserId = :localUserId AND remoteUserId = :remoteUserId")
    suspend fun deleteSession(localUserId: String, remoteUserId: String)
    
    @Query("DELETE FROM signal_sessions")
    suspend fun deleteAllSessions()
    
    // ========== Signed Prekeys ==========
    
    @Query("SELECT * FROM signal_signed_prekeys WHERE userId = :userId ORDER BY createdAt DESC LIMIT 1")
    suspend fun getLatestSignedPrekey(userId: String): SignalSignedPrekeyEntity?
    
    @Query("SELECT * FROM signal_signed_prekeys WHERE userId = :userId AND prekeyId = :prekeyId")
    suspend fun getSignedPrekey(userId: String, prekeyId: Int): SignalSignedPrekeyEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSignedPrekey(prekey: SignalSignedPrekeyEntity)
    
    /**
     * Keeps only the user's signed prekey whose prekeyId equals currentId; if currentId is not
     * stored, all of the user's signed prekeys are deleted.
     */
    @Query("DELETE FROM signal_signed_prekeys WHERE userId = :userId AND prekeyId != :currentId")
    suspend fun deleteOldSignedPrekeys(userId: String, currentId: Int)
    
    @Query("DELETE FROM signal_signed_prekeys")
    suspend fun deleteAllSignedPrekeys()
    
    // ========== One-Time Prekeys ==========
    
    @Query("SELECT * FROM signal_one_time_prekeys WHERE userId = :userId AND isUsed = 0 ORDER BY prekeyId")
    suspend fun getAvailableOneTimePrekeys(userId: String): List<SignalOneTimePrekeyEntity>
    
    /**
     * Returns the key whether or not it is used; the caller must check isUsed.
     */
    @Query("SELECT * FROM signal_one_time_prekeys WHERE userId = :userId AND prekeyId = :prekeyId")
    suspend fun getOneTimePrekey(userId: String, prekeyId: Int): SignalOneTimePrekeyEntity?
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOneTimePrekeys(prekeys: List<SignalOneTimePrekeyEntity>)
    
    /**
     * Marks the prekey used; deleteOldUsedPrekeys removes used prekeys by their createdAt.
     */
    @Query("UPDATE signal_one_time_prekeys SET isUsed = 1 WHERE id = :id")
    suspend fun markPrekeyUsed(id: String)
    
    /**
     * Not limited to one user, and unused prekeys are never removed here whatever their age; with
     * before 5000, a used key created at 4999 is deleted and one created at 5000 stays.
     */
    @Query("DELETE FROM signal_one_time_prekeys WHERE isUsed = 1 AND createdAt < :before")
    suspend fun deleteOldUsedPrekeys(before: Long)
    
    /**
     * Counts the same rows that getAvailableOneTimePrekeys returns, so it equals that list's size.
     */
    @Query("SELECT COUNT(*) FROM signal_one_time_prekeys WHERE userId = :userId AND isUsed = 0")
    suspend fun getAvailablePrekeyCount(userId: String): Int
    
    @Query("DELETE FROM signal_one_time_prekeys")
    suspend fun deleteAllOneTimePrekeys()
}
