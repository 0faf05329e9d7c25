package info.garteria.app2.repository

import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.model.BatchMessageIdsRequest
import info.garteria.app2.data.model.SearchMessagesResponse
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    internal val apiService: ApiService,
    private val messageDao: MessageDao,
    private val encryptedSessionManager: EncryptedSessionManager
) {

    suspend fun pinMessage(convId: String, msgId: String): Result<Unit> {
        return apiCall { apiService.pinMessage(convId, msgId) }
    }

    suspend fun unpinMessage(convId: String, msgId: String): Result<Unit> {
        return apiCall { apiService.unpinMessage(convId, msgId) }
    }

    // ── Search ──

    suspend fun searchMessages(query: String, conversationId: String? = null): Result<SearchMessagesResponse> {
        return try {
            val response = apiService.searchMessages(query, conversationId)
            // A successful response with a null body or null data is treated as a failure, which
            // keeps the !! below from throwing.
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    // ── Mark as Read ──

    /**
     * Mark all messages in a conversation as read locally + notify backend.
     */
    suspend fun markConversationAsRead(conversationId: String) {
        // With no signed-in user this returns before touching the cache or the backend, so nothing
        // is marked read anywhere.
        val currentUserId = encryptedSessionManager.getUser()?.id ?: return
        // 1. Mark local cached messages as read
        messageDao.markConversationAsRead(conversationId, currentUserId)
        // 2. Notify backend (fire-and-forget)
        try {
            // Any exception here is swallowed and the local read marks stay, so the cache can show
            // read while the backend still counts the messages unread.
            apiService.markConversationRead(conversationId)
        } catch (e: Exception) {
        }
    }

    /**
     * Mark a single message as read in local cache only.
     */
    suspend fun markAsRead(messageId: String) {
        // The backend is not told.
        messageDao.markAsRead(messageId)
    }

    // ── Delivery Status ──

    /**
     * Batch mark messages as delivered on the backend.
     */
    suspend fun batchMarkDelivered(messageIds: List<String>): Result<Unit> {
        return apiCall { apiService.batchMarkDelivered(BatchMessageIdsRequest(messageIds)) }
    }

}
