package info.garteria.app2.repository

import info.garteria.app2.data.local.dao.ConversationDao
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.local.entity.toDirectMessage
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.data.model.MessagingSettings
import info.garteria.app2.data.model.MqttCredentials
import info.garteria.app2.data.model.UpdateMessagingSettingsRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import retrofit2.Response
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Network calls return Result, but the DAO-only methods below let exceptions reach the caller.
 */
@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
    private val messageDao: MessageDao,
    private val conversationDao: ConversationDao
) {

    /**
     * 获取私信设置
     */
    suspend fun getSettings(): Result<MessagingSettings> {
        return try {
            val response = apiService.getMessagingSettings()
            // A 2xx reply with null data also fails here, and the error is built from that 2xx
            // code.
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }

    /**
     * 更新私信设置
     */
    suspend fun updateSettings(request: UpdateMessagingSettingsRequest): Result<Unit> = apiCall {
        apiService.updateMessagingSettings(request)
    }

    /**
     * 获取 MQTT 凭据
     */
    suspend fun getMqttCredentials(deviceId: String? = null): Result<MqttCredentials> {
        return try {
            // A null deviceId is passed through to the API unchanged.
            val response = apiService.getMqttCredentials(deviceId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }

    /**
     * 获取未同步的消息
     */
    suspend fun getUnsyncedMessages(): List<DirectMessage> {
        return messageDao.getUnsyncedMessages().map { it.toDirectMessage() }
    }

    /**
     * 标记消息已同步
     */
    suspend fun markAsSynced(messageId: String) {
        messageDao.markAsSynced(messageId)
    }

    /**
     * 删除会话
     */
    suspend fun deleteConversation(conversationId: String): Result<Unit> {
        // 清除本地消息
        messageDao.deleteConversation(conversationId)

        // 清除会话本身
        try {
            // Local messages are already gone by now, and a failure here is swallowed, so this
            // method always returns success.
            conversationDao.deleteConversation(conversationId)
        } catch (e: Exception) {
            // 忽略
        }

        return Result.success(Unit)
    }

    /**
     * 清除所有消息
     */
    suspend fun clearAllMessages() {
        messageDao.deleteAllMessages()
    }

    /**
     * 清除过期消息
     */
    suspend fun clearOldMessages() {
        // 删除 30 天前的消息
        val cutoff = System.currentTimeMillis() - (30 * 24 * 60 * 60 * 1000L)
        // 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is above Int.MAX_VALUE, so
        // the 1000L makes the product a Long.
        messageDao.deleteOldMessages(cutoff)
    }

    private suspend fun apiCall(block: suspend () -> Response<ApiResponse<Unit>>): Result<Unit> {
        return try {
            val response = block()
            // Only the HTTP status counts; the body is never read, so a 2xx with an empty body is
            // success.
            if (response.isSuccessful) Result.success(Unit)
            else {
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            val error = AppError.fromThrowable(e)
            Result.failure(AppErrorException(error))
        }
    }
}
