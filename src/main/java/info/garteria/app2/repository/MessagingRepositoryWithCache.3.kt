package info.garteria.app2.repository

import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.local.entity.toEntity
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

// Messaging repository that keeps a local cache of messages in the message DAO.
@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
    private val messageDao: MessageDao,
    private val encryptedSessionManager: EncryptedSessionManager
) {

    // ────────────────────── Leave Conversation ──────────────────────

    suspend fun leaveConversation(conversationId: String): Result<Unit> {
        val result = apiCall { apiService.leaveConversation(conversationId) }
        // The cached conversation is deleted only after the server confirms the leave, so on
        // failure the local messages stay.
        if (result.isSuccess) {
            messageDao.deleteConversation(conversationId)
        }
        return result
    }

    // ────────────────────── Messages ──────────────────────

    suspend fun refreshMessages(conversationId: String): Result<Unit> {
        return try {
            val response = apiService.getMessages(conversationId)
            // A successful status with no data still counts as a failure and is mapped from the
            // HTTP code.
            if (response.isSuccessful && response.body()?.data != null) {
                val messages = response.body()!!.data!!.messages
                messageDao.insertMessages(messages.map { it.toEntity() })
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
            }
        } catch (e: Exception) {
            // Exceptions from the DAO insert are caught here too and come back as failures.
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    suspend fun sendMessage(conversationId: String, request: SendMessageRequest): Result<DirectMessage> {
        val currentUser = encryptedSessionManager.getUser()

        // Insert optimistically
        val clientMessageId = request.clientMessageId ?: UUID.randomUUID().toString()
        // A clientMessageId from the caller is kept, so a resend with the same id builds the same
        // temp row id.
        val tempMessage = DirectMessage(
            id = "temp_$clientMessageId",
            conversationId = conversationId,
            senderId = currentUser?.id ?: "",
            senderDisplayName = currentUser?.displayName ?: currentUser?.username,
            content = request.content,
            messageType = request.messageType,
            clientMessageId = clientMessageId,
            deliveryStatus = "sending",
            replyToId = request.replyToId,
            createdAt = System.currentTimeMillis()
        )

        // Ensure clientMessageId is in the request fed to the API
        val requestWithClientId = request.copy(clientMessageId = clientMessageId)

        // This row is written before the network call so the message stays cached even if sending
        // throws; both failure paths below mark it failed rather than remove it.
        messageDao.insertMessage(tempMessage.toEntity(isLocal = false))

        return try {
            val response = apiService.sendMessage(conversationId, requestWithClientId)
            if (response.isSuccessful && response.body()?.data != null) {
                val sent = response.body()!!.data!!
                messageDao.insertMessage(sent.toEntity(isLocal = true))
                Result.success(sent)
            } else {
                // This id must match the one built above: clientMessageId "abc" gives "temp_abc".
                messageDao.updateDeliveryStatus("temp_$clientMessageId", "failed")
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
            }
        } catch (e: Exception) {
            messageDao.updateDeliveryStatus("temp_$clientMessageId", "failed")
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

}
