/*
 * Local message store. Reads come back as Flows that re-emit on every change to messages, and
 * writes track three separate states per row: deliveryStatus, readAtMs and the synced flag. Rows
 * with deletedAt set are left out by the inbox, media, search, unread and count queries, but they
 * still appear in getMessagesForConversation and are removed only by the hard deletes.
 */
package info.garteria.app2.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.garteria.app2.data.local.entity.MessageEntity
import kotlinx.coroutines.flow.Flow

/**
 * Delivery state and sync state are separate: getPendingMessages reads deliveryStatus = 'PENDING',
 * getUnsyncedMessages reads synced = 0, and markAsSynced changes only the latter.
 */
@Dao
interface MessageDao {
    
    /**
     * Get all messages for a conversation
     */
    @Query("""
        SELECT * FROM messages 
        WHERE conversationId = :conversationId 
        ORDER BY createdAtMs ASC
    """)
    /**
     * There is no deletedAt filter here, so soft-deleted messages stay in the thread list in
     * createdAtMs order.
     */
    fun getMessagesForConversation(conversationId: String): kotlinx.coroutines.flow.Flow<List<MessageEntity>>

    /**
     * Get latest messages (inbox view) - one message per conversation
     */
    @Query("""
        SELECT * FROM messages 
        WHERE id IN (
            SELECT MAX(id) FROM messages 
            WHERE deletedAt IS NULL 
            GROUP BY conversationId
        )
        ORDER BY createdAtMs DESC
    """)
    /**
     * Each conversation is represented by its non-deleted row with the greatest id, not the
     * greatest createdAtMs; the chosen rows are then sorted newest createdAtMs first.
     */
    fun getLatestMessages(): kotlinx.coroutines.flow.Flow<List<MessageEntity>>
    
    /**
     * Get media messages for a conversation
     */
    @Query("""
        SELECT * FROM messages 
        WHERE conversationId = :conversationId AND attachments IS NOT NULL AND deletedAt IS NULL
        ORDER BY createdAtMs DESC
    """)
    /**
     * Any non-null attachments value counts as media; the column's content is not inspected.
     */
    fun getMediaMessages(conversationId: String): kotlinx.coroutines.flow.Flow<List<MessageEntity>>
    
    /**
     * Search messages by content
     */
    @Query("""
        SELECT * FROM messages 
        WHERE content LIKE '%' || :query || '%' AND deletedAt IS NULL
        ORDER BY createdAtMs DESC
    """)
    /**
     * As in the other LIKE searches, % and _ inside query act as wildcards.
     */
    fun searchMessages(query: String): kotlinx.coroutines.flow.Flow<List<MessageEntity>>
    
    /**
     * Get unread count for a conversation
     */
    @Query("""
        SELECT COUNT(*) FROM messages 
        WHERE conversationId = :conversationId 
        AND fromUserId != :currentUserId 
        AND readAtMs IS NULL
        AND deletedAt IS NULL
    """)
    /**
     * fromUserId != currentUserId is not true when fromUserId is NULL, so such rows are never
     * counted; the count drops after markAsRead or markConversationAsRead sets readAtMs.
     */
    fun getUnreadCount(conversationId: String, currentUserId: String): kotlinx.coroutines.flow.Flow<Int>
    
    /**
     * Get pending messages (waiting for sync)
     */
    @Query("SELECT * FROM messages WHERE deliveryStatus = 'PENDING' ORDER BY createdAtMs ASC")
    suspend fun getPendingMessages(): List<MessageEntity>
    
    /**
     * Insert message
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: MessageEntity): Long
    
    /**
     * Insert multiple messages
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<MessageEntity>)
    
    /**
     * Update message
     */
    @Update
    suspend fun updateMessage(message: MessageEntity)
    
    /**
     * Update delivery status
     */
    @Query("UPDATE messages SET deliveryStatus = :status WHERE id = :messageId")
    suspend fun updateDeliveryStatus(messageId: String, status: String)
    
    /**
     * Update reactions
     */
    @Query("UPDATE messages SET reactions = :reactionsJson WHERE id = :messageId")
    suspend fun updateReactions(messageId: String, reactionsJson: String)
    
    /**
     * Mark message as read
     */
    @Query("UPDATE messages SET readAtMs = CAST(strftime('%s', 'now') AS INTEGER) * 1000, deliveryStatus = 'read' WHERE id = :messageId")
    suspend fun markAsRead(messageId: String)
    
    /**
     * Mark all messages in conversation as read
     */
    @Query("""
        UPDATE messages 
        SET readAtMs = CAST(strftime('%s', 'now') AS INTEGER) * 1000, deliveryStatus = 'read'
        WHERE conversationId = :conversationId 
        AND fromUserId != :currentUserId 
        AND readAtMs IS NULL
    """)
    /**
     * readAtMs comes from SQLite's clock in whole seconds: strftime returns, say, 1234, which is
     * stored as 1234000 ms. The user's own messages and already read ones are skipped, so an
     * earlier readAtMs is never overwritten. Soft-deleted rows are updated too.
     */
    suspend fun markConversationAsRead(conversationId: String, currentUserId: String)
    
    /**
     * Delete message
     */
    @Delete
    suspend fun deleteMessage(message: MessageEntity)
    
    /**
     * Delete all messages for a conversation
     */
    @Query("DELETE FROM messages WHERE conversationId = :conversationId")
    suspend fun deleteConversation(conversationId: String)
    
    /**
     * Count messages in conversation
     */
    @Query("SELECT COUNT(*) FROM messages WHERE conversationId = :conversationId AND deletedAt IS NULL")
    suspend fun getMessageCount(conversationId: String): Int
    
    /**
     * Delete old messages (cleanup)
     */
    @Query("DELETE FROM messages WHERE createdAtMs < :timestamp")
    suspend fun deleteOldMessages(timestamp: Long)

    /**
     * Get unsynced (pending) messages
     */
    @Query("SELECT * FROM messages WHERE synced = 0 ORDER BY createdAtMs ASC")
    suspend fun getUnsyncedMessages(): List<MessageEntity>

    /**
     * Mark message as synced
     */
    @Query("UPDATE messages SET synced = 1 WHERE id = :messageId")
    suspend fun markAsSynced(messageId: String)
    
    /**
     * Delete all messages
     */
    @Query("DELETE FROM messages")
    suspend fun deleteAllMessages()
}
