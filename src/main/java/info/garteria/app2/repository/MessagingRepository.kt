/*
 * Wraps the messaging calls of the injected ApiService so that each one returns a Kotlin Result,
 * with one shared instance under the @Singleton scope.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.Conversation
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.data.model.MessagesResponse
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagingRepository @Inject constructor(
    private val apiService: ApiService
) {
    /**
     * Result.map replaces a successful response with its conversations list, and a failure passes
     * through unchanged.
     */
    suspend fun getConversations(): Result<List<Conversation>> =
        safeApiCall { apiService.getConversations() }.map { it.conversations }

    /**
     * The cursor is forwarded as given, null by default, and the full MessagesResponse is returned
     * unchanged.
     */
    suspend fun getMessages(conversationId: String, cursor: String? = null): Result<MessagesResponse> =
        safeApiCall { apiService.getMessages(conversationId, cursor) }

    /**
     * Builds the SendMessageRequest body from content and mediaUrls, which is one nullable String.
     */
    suspend fun sendMessage(
        conversationId: String,
        content: String,
        mediaUrls: String? = null
    ): Result<DirectMessage> =
        safeApiCall { apiService.sendMessage(conversationId, SendMessageRequest(content = content, mediaUrls = mediaUrls)) }

    /**
     * Uses safeApiCallUnit, so a success carries only Unit.
     */
    suspend fun markAsRead(conversationId: String): Result<Unit> =
        safeApiCallUnit { apiService.markConversationRead(conversationId) }
}
