package info.garteria.app2.repository

import info.garteria.app2.data.model.EditMessageRequest
import info.garteria.app2.data.model.ForwardMessageRequest
import info.garteria.app2.data.model.ForwardResponse
import info.garteria.app2.data.model.MessageReactionRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    private val apiService: ApiService,
) {
    // Message actions: edit, delete, forward and reactions through the API service.
    suspend fun editMessage(convId: String, msgId: String, content: String): Result<Unit> = try {
        // Exceptions thrown by the call are returned as a failed Result instead of propagating to
        // the caller.
        val resp = apiService.editMessage(convId, msgId, EditMessageRequest(content))
        // Only the HTTP status decides success here; the response body is never read.
        if (resp.isSuccessful) Result.success(Unit)
        else Result.failure(AppErrorException(AppError.fromHttpCode(resp.code(), resp.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    suspend fun deleteMessage(convId: String, msgId: String, scope: String = "me"): Result<Unit> =
        apiCall { apiService.deleteMessage(convId, msgId, scope) }

    suspend fun forwardMessage(convId: String, msgId: String, targetIds: List<String>): Result<ForwardResponse> = try {
        val resp = apiService.forwardMessage(convId, msgId, ForwardMessageRequest(targetIds))
        if (resp.isSuccessful) {
            // A 2xx reply with no body data still fails, built from the success code and message,
            // so a success result never carries a null ForwardResponse.
            resp.body()?.data?.let { Result.success(it) }
                ?: Result.failure(AppErrorException(AppError.fromHttpCode(resp.code(), resp.message() ?: "Failed")))
        } else Result.failure(AppErrorException(AppError.fromHttpCode(resp.code(), resp.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    suspend fun addReaction(convId: String, msgId: String, emoji: String): Result<Unit> =
        apiCall { apiService.addMessageReaction(convId, msgId, MessageReactionRequest(emoji)) }

    suspend fun removeReaction(convId: String, msgId: String, emoji: String): Result<Unit> =
        apiCall { apiService.removeMessageReaction(convId, msgId, emoji) }

}
