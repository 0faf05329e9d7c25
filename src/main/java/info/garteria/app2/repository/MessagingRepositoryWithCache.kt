package info.garteria.app2.repository

import com.google.gson.Gson
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.dao.ConversationDao
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.local.dao.UserDao
import info.garteria.app2.data.local.entity.ConversationEntity
import info.garteria.app2.data.local.entity.toConversation
import info.garteria.app2.data.model.Conversation
import info.garteria.app2.data.model.CreateConversationRequest
import info.garteria.app2.data.model.CreateConversationResponse
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Conversations come from the API and are cached locally. Messages are read only from the local
 * DAO, as Flows that emit again when the tables change.
 */
@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
    private val messageDao: MessageDao,
    private val userDao: UserDao,
    private val conversationDao: ConversationDao,
    private val encryptedSessionManager: EncryptedSessionManager
) {

    // ==================== CONVERSATIONS ====================

    suspend fun getCachedConversations(): List<Conversation> {
        // Any DAO error yields an empty list, so callers cannot tell a failed read from having no
        // conversations.
        return try {
            conversationDao.getActiveConversationsOnce().map { it.toConversation() }
        } catch (e: Exception) {
            emptyList()
        }
    }

    suspend fun getConversations(archived: Boolean? = null): Result<List<Conversation>> {
        return try {
            val response = apiService.getConversations(archived)
            // A 2xx response with a null body or null data is still reported as a failure, built
            // from that HTTP code.
            if (response.isSuccessful && response.body()?.data != null) {
                val conversations = response.body()!!.data!!.conversations
                // Cache conversations; a failing cache write does not fail the call
                try {
                    val entities = conversations.map {
                        // Arguments are positional, so their order must match the
                        // ConversationEntity constructor. Members are stored as a Gson JSON
                        // string, or null when the list is empty.
                        ConversationEntity(
                            it.id,
                            it.conversationType,
                            it.name,
                            it.description,
                            it.avatarUrl,
                            it.isEncrypted,
                            it.createdAt,
                            it.lastMessageAt,
                            it.lastMessagePreview,
                            it.lastReadAt,
                            it.isMuted,
                            it.isPinned,
                            it.isArchived,
                            it.unreadCount,
                            it.role,
                            if (it.members.isNotEmpty()) Gson().toJson(it.members) else null
                        )
                    }
                    // Active rows are cleared before the insert, so conversations the server no
                    // longer returns drop out of the cache. Archived rows are presumably kept by
                    // this call.
                    conversationDao.deleteAllActive()
                    conversationDao.insertConversations(entities)
                } catch (e: Exception) {
                }
                // Returns the server list, not a re-read of the cache, so a failed cache write
                // never changes the result.
                Result.success(conversations)
            } else {
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                ))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions become a failed Result instead of propagating.
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    suspend fun getConversation(conversationId: String): Result<Conversation> {
        return try {
            val response = apiService.getConversation(conversationId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                ))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    suspend fun createConversation(request: CreateConversationRequest): Result<CreateConversationResponse> {
        return try {
            val response = apiService.createConversation(request)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                ))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    // ==================== MESSAGES ====================

    fun getMessagesForConversation(conversationId: String): Flow<List<DirectMessage>> =
        messageDao.getMessagesForConversation(conversationId).map { entities ->
            entities.toDirectMessages()
        }

    fun getUnreadCount(conversationId: String, currentUserId: String): Flow<Int> =
        messageDao.getUnreadCount(conversationId, currentUserId)

    fun getLatestMessages(): Flow<List<DirectMessage>> =
        messageDao.getLatestMessages().map { entities ->
            entities.toDirectMessages()
        }

    fun searchMessagesLocal(query: String): Flow<List<DirectMessage>> =
        messageDao.searchMessages(query).map { entities ->
            entities.toDirectMessages()
        }

}
