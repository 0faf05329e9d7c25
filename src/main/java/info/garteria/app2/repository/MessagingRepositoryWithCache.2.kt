package info.garteria.app2.repository

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.network.ApiService
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Response

/**
 * Singleton scope shares one instance across the app, so this class must keep no per-caller state.
 */
@Singleton
class MessagingRepositoryWithCache @Inject constructor(
    private val apiService: ApiService
) {
    // ========== CONVERSATIONS ==========

    suspend fun archiveConversation(conversationId: String): Result<Unit> {
        // Each action sends only the conversation id and yields Result<Unit>, so callers learn
        // success or failure but receive no data back.
        return apiCall { apiService.archiveConversation(conversationId) }
    }

    suspend fun unarchiveConversation(conversationId: String): Result<Unit> {
        return apiCall { apiService.unarchiveConversation(conversationId) }
    }

    suspend fun pinConversation(conversationId: String): Result<Unit> {
        return apiCall { apiService.pinConversation(conversationId) }
    }

    suspend fun unpinConversation(conversationId: String): Result<Unit> {
        return apiCall { apiService.unpinConversation(conversationId) }
    }

    suspend fun muteConversation(conversationId: String): Result<Unit> {
        return apiCall { apiService.muteConversation(conversationId) }
    }

    suspend fun unmuteConversation(conversationId: String): Result<Unit> {
        return apiCall { apiService.unmuteConversation(conversationId) }
    }
}
