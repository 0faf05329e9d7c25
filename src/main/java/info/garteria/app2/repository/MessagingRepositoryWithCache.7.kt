package info.garteria.app2.repository

import info.garteria.app2.data.model.KeyBundle
import info.garteria.app2.data.model.MessageDraft
import info.garteria.app2.data.model.SaveDraftRequest
import info.garteria.app2.data.model.UploadKeysRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    private val apiService: ApiService
) {
    /**
     * Exceptions thrown by the call are mapped through AppError.fromThrowable and returned as a
     * failure instead of propagating.
     */
    suspend fun joinViaInvite(code: String): Result<String> = try {
        val response = apiService.joinViaInvite(code)
        // A 2xx reply with a null body or null data still counts as a failure, with the success
        // status code passed to AppError.fromHttpCode. The !! assertions below run only after both
        // were checked.
        if (response.isSuccessful && response.body()?.data != null)
            Result.success(response.body()!!.data!!.conversationId)
        else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    // ── Drafts ────────────────────────────────────────────────────────────────

    suspend fun saveDraft(convId: String, content: String, replyToId: String? = null): Result<Unit> =
        apiCall { apiService.saveDraft(convId, SaveDraftRequest(content, replyToId)) }

    suspend fun deleteDraft(convId: String): Result<Unit> = apiCall { apiService.deleteDraft(convId) }

    suspend fun getDrafts(): Result<List<MessageDraft>> = try {
        val response = apiService.getDrafts()
        // Null data fails rather than becoming an empty list. An empty drafts list still succeeds.
        if (response.isSuccessful && response.body()?.data != null)
            Result.success(response.body()!!.data!!.drafts)
        else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    // ── E2E Keys ──────────────────────────────────────────────────────────────

    suspend fun uploadKeys(request: UploadKeysRequest): Result<Unit> =
        apiCall { apiService.uploadEncryptionKeys(request) }

    suspend fun getKeyBundle(userId: String, deviceId: String): Result<KeyBundle> = try {
        val response = apiService.getKeyBundle(userId, deviceId)
        if (response.isSuccessful && response.body()?.data != null)
            // The data envelope itself is the KeyBundle. Nothing is unwrapped from it.
            Result.success(response.body()!!.data!!)
        else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }
}
