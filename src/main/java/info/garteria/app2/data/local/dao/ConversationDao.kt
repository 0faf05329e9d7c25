package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import info.garteria.app2.data.local.entity.ConversationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ConversationDao {
    
    /**
     * Emits again whenever the conversations table changes. isArchived = 0 means active, and
     * the newest lastMessageAt comes first.
     */
    @Query("SELECT * FROM conversations WHERE isArchived = 0 ORDER BY lastMessageAt DESC")
    fun getActiveConversations(): Flow<List<ConversationEntity>>

    @Query("SELECT * FROM conversations WHERE isArchived = 0 ORDER BY lastMessageAt DESC")
    suspend fun getActiveConversationsOnce(): List<ConversationEntity>

    @Query("SELECT * FROM conversations WHERE isArchived = 1 ORDER BY lastMessageAt DESC")
    fun getArchivedConversations(): Flow<List<ConversationEntity>>
    
    /**
     * Archived rows are kept; deleteAll clears both.
     */
    @Query("DELETE FROM conversations WHERE isArchived = 0")
    suspend fun deleteAllActive()
    
    @Query("DELETE FROM conversations WHERE id = :conversationId")
    suspend fun deleteConversation(conversationId: String)
    
    /**
     * REPLACE overwrites every column of a row with the same key, isArchived included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConversation(conversation: ConversationEntity)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConversations(conversations: List<ConversationEntity>)
    
    @Query("DELETE FROM conversations")
    suspend fun deleteAll()
}
