package info.garteria.app2.repository

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.network.ApiService
import retrofit2.Response

// Asks the server to remove the current user from the conversation.
internal suspend fun leaveConversationResult(apiService: ApiService, conversationId: String): Response<ApiResponse<Unit>> = apiService.leaveConversation(
    conversationId
)
