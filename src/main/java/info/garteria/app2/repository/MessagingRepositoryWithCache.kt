/*
 * Combines the messaging REST API with local conversation and message tables, so screens can read
 * cached data as flows and trigger network work through suspend calls. Most network methods turn
 * each response into a Kotlin Result: a 2xx status, and for data-returning calls a non-null data
 * field, gives success; anything else becomes an AppErrorException built from the HTTP code or
 * from the thrown exception. Some calls also write the local tables after a successful response:
 * the conversation list is replaced, fetched messages are inserted, and sent messages are added.
 * Local-only methods act on the DAOs directly, and the flows pick up those changes.
 */
package info.garteria.app2.repository

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.google.gson.Gson
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.local.dao.ConversationDao
import info.garteria.app2.data.local.dao.MessageDao
import info.garteria.app2.data.local.dao.UserDao
import info.garteria.app2.data.local.entity.ConversationEntity
import info.garteria.app2.data.local.entity.toConversation
import info.garteria.app2.data.local.entity.toDirectMessage
import info.garteria.app2.data.local.entity.toDirectMessages
import info.garteria.app2.data.local.entity.toEntity
import info.garteria.app2.data.model.AddMembersRequest
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.BatchMessageIdsRequest
import info.garteria.app2.data.model.ChangeRoleRequest
import info.garteria.app2.data.model.Conversation
import info.garteria.app2.data.model.ConversationMember
import info.garteria.app2.data.model.CreateConversationRequest
import info.garteria.app2.data.model.CreateConversationResponse
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.data.model.EditMessageRequest
import info.garteria.app2.data.model.ForwardMessageRequest
import info.garteria.app2.data.model.ForwardResponse
import info.garteria.app2.data.model.KeyBundle
import info.garteria.app2.data.model.MessageDraft
import info.garteria.app2.data.model.MessageReactionRequest
import info.garteria.app2.data.model.MessagingSettings
import info.garteria.app2.data.model.MqttCredentials
import info.garteria.app2.data.model.SaveDraftRequest
import info.garteria.app2.data.model.SearchMessagesResponse
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.data.model.UpdateMessagingSettingsRequest
import info.garteria.app2.data.model.UploadKeysRequest
import info.garteria.app2.network.ApiService
import info.garteria.app2.util.AppError
import info.garteria.app2.util.AppErrorException
import info.garteria.app2.util.safeApiCall
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single injected instance holds the API service, the DAOs and the session manager. It keeps no
 * mutable state of its own, so all shared state lives in the DAOs and the session.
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
        // Any exception from the DAO gives an empty list, so a caller cannot tell an empty cache
        // from a failed read.
        return try {
            conversationDao.getActiveConversationsOnce().map { it.toConversation() }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * The archived flag goes to the API unchanged, and null leaves it to the server. On success
     * the returned list is written to the local table before the call returns.
     */
    suspend fun getConversations(archived: Boolean? = null): Result<List<Conversation>> {
        return try {
            val response = apiService.getConversations(archived)
            // Success needs both a 2xx status and a non-null data field. A 2xx with an empty body
            // falls to the failure branch, for example 200 with a null body becomes
            // fromHttpCode(200, ...).
            if (response.isSuccessful && response.body()?.data != null) {
                val conversations = response.body()!!.data!!.conversations
                // Cache conversations; a failing cache write does not fail the call
                try {
                    // Each API conversation maps field by field to a cache row. Members are stored
                    // as a Gson JSON string only when the list is non-empty, so a null or empty
                    // member list is stored as null.
                    val entities = conversations.map {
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
                            if (it.members.orEmpty().isNotEmpty()) Gson().toJson(it.members) else null
                        )
                    }
                    // Active rows are deleted before the insert, so conversations missing from
                    // this response do not remain in the active cache. If the insert then throws,
                    // the active cache stays empty until the next successful refresh.
                    conversationDao.deleteAllActive()
                    conversationDao.insertConversations(entities)
                } catch (e: Exception) {
                }
                // The network result is returned whether or not the cache write succeeded, because
                // the empty catch above discards cache errors.
                Result.success(conversations)
            } else {
                Result.failure(AppErrorException(
                    AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                ))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions both land here and are mapped through
            // AppError.fromThrowable instead of being thrown.
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Reads one conversation from the API only. The result is not written to the cache.
     */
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

    /**
     * Returns the server's create response as is. No local row is written, so the cached list
     * shows the new conversation only after the next getConversations.
     */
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

    /**
     * Counting is done by the DAO query with the current user's id, and each change to the table
     * emits a new count.
     */
    fun getUnreadCount(conversationId: String, currentUserId: String): Flow<Int> =
        messageDao.getUnreadCount(conversationId, currentUserId)

    /**
     * Maps each emission of the DAO's latest-messages query to models. Which messages count as
     * latest is decided by the DAO.
     */
    fun getLatestMessages(): Flow<List<DirectMessage>> =
        messageDao.getLatestMessages().map { entities ->
            entities.toDirectMessages()
        }

    /**
     * Searches only what is already cached locally. searchMessages below asks the server instead.
     */
    fun searchMessagesLocal(query: String): Flow<List<DirectMessage>> =
        messageDao.searchMessages(query).map { entities ->
            entities.toDirectMessages()
        }


    // ========== CONVERSATIONS ==========

    suspend fun archiveConversation(conversationId: String): Result<Unit> {
        // The archive and pin calls that follow only notify the server. The cached conversation
        // rows keep their old flags until the next getConversations refresh.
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

    // Messaging repository that keeps a local cache of messages in the message DAO.

    // ────────────────────── Leave Conversation ──────────────────────

    suspend fun leaveConversation(conversationId: String): Result<Unit> {
        // Local rows are removed only after the server accepts the leave, so a failed call leaves
        // the conversation and its messages cached.
        val result = apiCall { apiService.leaveConversation(conversationId) }
        if (result.isSuccess) {
            // Messages are deleted before the conversation row. A DAO exception here escapes the
            // method even though the server call succeeded.
            messageDao.deleteConversation(conversationId)
            conversationDao.deleteConversation(conversationId)
        }
        return result
    }

    // ────────────────────── Messages ──────────────────────

    suspend fun refreshMessages(conversationId: String): Result<Unit> {
        return try {
            // Fetched messages are added to the cache without clearing it first. Rows not in this
            // response stay, and how duplicates are handled depends on the DAO's insert conflict
            // policy.
            val response = apiService.getMessages(conversationId)
            if (response.isSuccessful && response.body()?.data != null) {
                val messages = response.body()!!.data!!.messages
                messageDao.insertMessages(messages.map { it.toEntity() })
                Result.success(Unit)
            } else {
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Sends optimistically: a temporary row appears in the message flows before the network call,
     * and the server's copy then takes its place. A failure keeps the row and marks it failed.
     */
    suspend fun sendMessage(conversationId: String, request: SendMessageRequest): Result<DirectMessage> {
        // With no stored user, senderId becomes an empty string and senderName is null, but the
        // message is still inserted and sent.
        val currentUser = encryptedSessionManager.getUser()

        // Insert optimistically
        val clientMessageId = request.clientMessageId ?: UUID.randomUUID().toString()
        // The temporary id is the client id with a prefix, so a client id of abc gives the row id
        // temp_abc. Later status updates find the row by rebuilding this same string.
        val tempMessage = DirectMessage(
            id = "temp_$clientMessageId",
            conversationId = conversationId,
            senderId = currentUser?.id ?: "",
            senderName = currentUser?.displayName ?: currentUser?.username,
            content = request.content,
            messageType = request.messageType,
            clientMessageId = clientMessageId,
            deliveryStatus = "sending",
            replyToId = request.replyToId,
            createdAt = System.currentTimeMillis()
        )

        // Ensure clientMessageId is in the request fed to the API
        val requestWithClientId = request.copy(clientMessageId = clientMessageId)

        // The row is written before the request so observers of getMessagesForConversation see the
        // message at once. It is stored unsynced.
        messageDao.insertMessage(tempMessage.toEntity(isSynced = false))

        return try {
            // The request sent to the server carries the same client id as the temporary row.
            val response = apiService.sendMessage(conversationId, requestWithClientId)
            if (response.isSuccessful && response.body()?.data != null) {
                val sent = response.body()!!.data!!
                // The server copy is inserted before the temporary row is removed, so the
                // conversation flow never emits a list without this message.
                messageDao.insertMessage(sent.toEntity(isSynced = true))
                // The server's message takes the optimistic row's place.
                messageDao.deleteMessage(tempMessage.toEntity(isSynced = false))
                Result.success(sent)
            } else {
                // The temporary row stays in the cache with status failed. Its id still has the
                // temp_ prefix and it remains unsynced.
                messageDao.updateDeliveryStatus("temp_$clientMessageId", "failed")
                Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
            }
        } catch (e: Exception) {
            // Thrown errors take the same path as error responses: the row is marked failed and
            // the error is wrapped.
            messageDao.updateDeliveryStatus("temp_$clientMessageId", "failed")
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Uploads the file behind uri through the media upload endpoint, then sends it into the
     * conversation as a message whose mediaUrls is the uploaded file's url and whose content is the
     * file name. The message type follows the mime type's top level (image, video, audio), else
     * "file". A failed read or upload returns the failure and sends nothing.
     */
    suspend fun uploadAndSendAttachment(context: Context, conversationId: String, uri: Uri): Result<DirectMessage> {
        // The mime type falls back to application/octet-stream, and the name falls back to the
        // last path segment or attachment.
        val cr = context.contentResolver
        val mime = cr.getType(uri) ?: "application/octet-stream"
        var name = uri.lastPathSegment ?: "attachment"
        val upload = try {
            // The whole file is read into memory before upload. A null stream becomes an
            // IOException, which the catch below wraps as a failure.
            val bytes = cr.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException("Cannot read $uri")
            // If the provider reports a display name in its first row, it replaces the fallback
            // name. A missing column (index -1), an empty cursor or a null value keeps the earlier
            // name.
            cr.query(uri, null, null, null, null)?.use { c ->
                val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (c.moveToFirst() && i >= 0) name = c.getString(i) ?: name
            }
            // The bytes go in a multipart field named file with the resolved name and mime type. A
            // second text/plain part holds the string message.
            val part = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(mime.toMediaTypeOrNull()))
            // safeApiCall's Result is used as is. Only exceptions raised before or around it are
            // wrapped by the catch.
            safeApiCall { apiService.uploadMedia(part, "message".toRequestBody("text/plain".toMediaTypeOrNull())) }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
        // The return inside getOrElse leaves the whole function, so a failed upload returns its
        // failure and sendMessage is never called.
        val url = upload.getOrElse { return Result.failure(it) }.url
        // Only the part before the slash is checked. For example, image/png gives image, while
        // application/pdf gives application and falls back to file.
        val type = mime.substringBefore('/').takeIf { it == "image" || it == "video" || it == "audio" } ?: "file"
        // The attachment goes through sendMessage, so it also gets an optimistic temporary row and
        // the same failure handling.
        return sendMessage(conversationId, SendMessageRequest(content = name, messageType = type, mediaUrls = url))
    }

    // Message actions: edit, delete, forward and reactions through the API service.
    suspend fun editMessage(convId: String, msgId: String, content: String): Result<Unit> = try {
        // Only the status is checked, and the response body is ignored. The cached message content
        // is not updated here.
        val resp = apiService.editMessage(convId, msgId, EditMessageRequest(content))
        if (resp.isSuccessful) Result.success(Unit)
        else Result.failure(AppErrorException(AppError.fromHttpCode(resp.code(), resp.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    /**
     * Scope defaults to me and is passed to the API as is. The cached copy of the message is not
     * removed.
     */
    suspend fun deleteMessage(convId: String, msgId: String, scope: String = "me"): Result<Unit> =
        apiCall { apiService.deleteMessage(convId, msgId, scope) }

    /**
     * A 2xx response without data is also a failure. It is built from the successful status code,
     * for example fromHttpCode(200, ...).
     */
    suspend fun forwardMessage(convId: String, msgId: String, targetIds: List<String>): Result<ForwardResponse> = try {
        val resp = apiService.forwardMessage(convId, msgId, ForwardMessageRequest(targetIds))
        if (resp.isSuccessful) {
            // The forward result from the body is returned as the success value.
            resp.body()?.data?.let { Result.success(it) }
                ?: Result.failure(AppErrorException(AppError.fromHttpCode(resp.code(), resp.message() ?: "Failed")))
        } else Result.failure(AppErrorException(AppError.fromHttpCode(resp.code(), resp.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    /**
     * Reaction changes only go to the server. Both add and remove pass the emoji string unchanged.
     */
    suspend fun addReaction(convId: String, msgId: String, emoji: String): Result<Unit> =
        apiCall { apiService.addMessageReaction(convId, msgId, MessageReactionRequest(emoji)) }

    suspend fun removeReaction(convId: String, msgId: String, emoji: String): Result<Unit> =
        apiCall { apiService.removeMessageReaction(convId, msgId, emoji) }

    /**
     * Pinning a message only notifies the server. Nothing in the local cache changes.
     */
    suspend fun pinMessage(convId: String, msgId: String): Result<Unit> {
        return apiCall { apiService.pinMessage(convId, msgId) }
    }

    suspend fun unpinMessage(convId: String, msgId: String): Result<Unit> {
        return apiCall { apiService.unpinMessage(convId, msgId) }
    }

    // ── Search ──

    suspend fun searchMessages(query: String, conversationId: String? = null): Result<SearchMessagesResponse> {
        // A null conversationId passes through to the API, which leaves the search scope to the
        // server.
        return try {
            val response = apiService.searchMessages(query, conversationId)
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
        // Returns without doing anything when no user is stored, so neither the cache nor the
        // server is updated.
        val currentUserId = encryptedSessionManager.getUser()?.id ?: return
        // 1. Mark local cached messages as read
        messageDao.markConversationAsRead(conversationId, currentUserId)
        // 2. Notify backend (fire-and-forget)
        try {
            // The response is not checked and exceptions are ignored, so local read state can
            // differ from the server's.
            apiService.markConversationRead(conversationId)
        } catch (e: Exception) {
        }
    }

    /**
     * Mark a single message as read in local cache only.
     */
    suspend fun markAsRead(messageId: String) {
        // Marks one message read in the cache only, with no server call.
        messageDao.markAsRead(messageId)
    }

    // ── Delivery Status ──

    /**
     * Batch mark messages as delivered on the backend.
     */
    suspend fun batchMarkDelivered(messageIds: List<String>): Result<Unit> {
        // The id list is sent as given, so an empty list still makes a request.
        return apiCall { apiService.batchMarkDelivered(BatchMessageIdsRequest(messageIds)) }
    }

    /**
     * The batch read call only informs the server. Cached read flags are not changed here.
     */
    suspend fun batchMarkRead(messageIds: List<String>): Result<Unit> =
        apiCall { apiService.batchMarkRead(BatchMessageIdsRequest(messageIds)) }

    /**
     * The member management calls below report only success or failure. The cached member JSON on
     * the conversation row is refreshed only by getConversations.
     */
    suspend fun addMembers(convId: String, memberIds: List<String>): Result<Unit> =
        apiCall { apiService.addGroupMembers(convId, AddMembersRequest(memberIds)) }

    suspend fun removeMember(convId: String, userId: String): Result<Unit> =
        apiCall { apiService.removeGroupMember(convId, userId) }

    suspend fun changeMemberRole(convId: String, userId: String, role: String): Result<Unit> =
        apiCall { apiService.changeGroupMemberRole(convId, userId, ChangeRoleRequest(role)) }

    /**
     * Unwraps the members list from the response data. An error status or a null data field is a
     * failure.
     */
    suspend fun getMembers(convId: String): Result<List<ConversationMember>> {
        return try {
            val response = apiService.getGroupMembers(convId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!.members)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * Returns only the invite code from the response data.
     */
    suspend fun generateInvite(convId: String): Result<String> {
        return try {
            val response = apiService.generateGroupInvite(convId)
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!.inviteCode)
            } else {
                val error = AppError.fromHttpCode(response.code(), response.message() ?: "Failed")
                Result.failure(AppErrorException(error))
            }
        } catch (e: Exception) {
            Result.failure(AppErrorException(AppError.fromThrowable(e)))
        }
    }

    /**
     * On success returns the joined conversation's id. Nothing is cached until the conversations
     * are refreshed.
     */
    suspend fun joinViaInvite(code: String): Result<String> = try {
        val response = apiService.joinViaInvite(code)
        if (response.isSuccessful && response.body()?.data != null)
            Result.success(response.body()!!.data!!.conversationId)
        else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    // ── Drafts ────────────────────────────────────────────────────────────────

    suspend fun saveDraft(convId: String, content: String, replyToId: String? = null): Result<Unit> =
        apiCall { apiService.saveDraft(convId, SaveDraftRequest(content, replyToId)) }

    /**
     * The draft calls work only against the server and are never stored locally.
     */
    suspend fun deleteDraft(convId: String): Result<Unit> = apiCall { apiService.deleteDraft(convId) }

    suspend fun getDrafts(): Result<List<MessageDraft>> = try {
        val response = apiService.getDrafts()
        if (response.isSuccessful && response.body()?.data != null)
            Result.success(response.body()!!.data!!.drafts)
        else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }

    // ── E2E Keys ──────────────────────────────────────────────────────────────

    suspend fun uploadKeys(request: UploadKeysRequest): Result<Unit> =
        apiCall { apiService.uploadEncryptionKeys(request) }

    /**
     * Returns the key bundle for the given user and device exactly as the server sent it.
     */
    suspend fun getKeyBundle(userId: String, deviceId: String): Result<KeyBundle> = try {
        val response = apiService.getKeyBundle(userId, deviceId)
        if (response.isSuccessful && response.body()?.data != null)
            Result.success(response.body()!!.data!!)
        else Result.failure(AppErrorException(AppError.fromHttpCode(response.code(), response.message() ?: "Failed")))
    } catch (e: Exception) { Result.failure(AppErrorException(AppError.fromThrowable(e))) }


    /**
     * 获取私信设置
     */
    suspend fun getSettings(): Result<MessagingSettings> {
        // Reads the messaging settings from the server, using the same data-required success rule
        // as getConversation.
        return try {
            val response = apiService.getMessagingSettings()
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
        // Any 2xx status counts as success, because apiCall ignores the response body.
        apiService.updateMessagingSettings(request)
    }

    /**
     * 获取 MQTT 凭据
     */
    suspend fun getMqttCredentials(deviceId: String? = null): Result<MqttCredentials> {
        // A null deviceId is passed through to the API, which leaves device selection to the
        // server.
        return try {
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
        // Lists the rows the DAO marks unsynced. This includes optimistic rows from sendMessage
        // that never got a server reply.
        return messageDao.getUnsyncedMessages().map { it.toDirectMessage() }
    }

    /**
     * 标记消息已同步
     */
    suspend fun markAsSynced(messageId: String) {
        // Flips the sync flag for one message in the cache, with no server call.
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
            // A failure deleting the conversation row is swallowed. A failure in the message
            // delete above is not caught, so it still escapes the method.
            conversationDao.deleteConversation(conversationId)
        } catch (e: Exception) {
            // 忽略
        }

        // The server is never contacted, so the result is always success whenever the method
        // returns.
        return Result.success(Unit)
    }

    /**
     * 清除所有消息
     */
    suspend fun clearAllMessages() {
        // Deletes every cached message in all conversations. Conversation rows are left in place.
        messageDao.deleteAllMessages()
    }

    /**
     * 清除过期消息
     */
    suspend fun clearOldMessages() {
        // 删除 30 天前的消息
        val cutoff = System.currentTimeMillis() - (30 * 24 * 60 * 60 * 1000L)
        // The cutoff is 30 days of milliseconds, 2,592,000,000, subtracted from now. The 1000L
        // makes the product a Long, because that value is larger than Int can hold.
        messageDao.deleteOldMessages(cutoff)
    }

    /**
     * Shared helper for calls with no payload. Any 2xx status is success, whatever the body says,
     * and everything else is wrapped the same way as in the data-returning methods.
     */
    private suspend fun apiCall(block: suspend () -> Response<ApiResponse<Unit>>): Result<Unit> {
        return try {
            // The block is run inside the try, so exceptions raised while making the request
            // become a failed Result.
            val response = block()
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
