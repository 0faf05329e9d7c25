/*
 * Holds the state of the direct-messaging screens in one immutable MessagingUiState, which every
 * action replaces through update. Conversation and message data come from the repository: cached
 * data is read first, then the network is asked for fresh data. Real-time events from two
 * channels, MQTT and a WebSocket, are merged into that same state as typing users, online users
 * and per-message statuses. User actions launch coroutines in viewModelScope, call the repository,
 * and then either patch the state or reload lists. Opening a conversation starts one
 * message-observing job, which closing or reopening cancels first.
 */
package info.garteria.app2.viewmodels

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.model.CreateConversationRequest
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.data.model.SendMessageRequest
import info.garteria.app2.data.model.WebSocketNotification
import info.garteria.app2.network.ApiService
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.MessagingRepositoryWithCache
import info.garteria.app2.service.MqttManager
import info.garteria.app2.service.MqttMessageEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MessagingViewModel @Inject constructor(
    internal val messagingRepository: MessagingRepositoryWithCache,
    private val webSocketManager: WebSocketManager,
    private val mqttManager: MqttManager,
    private val encryptedSessionManager: EncryptedSessionManager,
    internal val apiService: ApiService
) : ViewModel() {

    /**
     * Single source of truth for the screens. Every change goes through update, whose
     * compare-and-set loop applies each copy to the latest value, so concurrent coroutines do not
     * lose each other's changes.
     */
    internal val _uiState = MutableStateFlow(MessagingUiState())
    /**
     * Read-only view that the UI collects; only this class and same-module code write through
     * _uiState.
     */
    val uiState: StateFlow<MessagingUiState> = _uiState.asStateFlow()

    /**
     * Collector of the open conversation's messages. It is cancelled before another starts, so
     * only one conversation feeds currentMessages at a time.
     */
    private var messagesJob: Job? = null
    /**
     * Pending automatic stop of this user's own typing signal. Each debounced typing call replaces
     * it.
     */
    private var typingJob: Job? = null
    /**
     * Running local search collector. Each new search or clearSearch cancels it, so stale results
     * cannot overwrite newer ones.
     */
    private var searchJob: Job? = null
    /**
     * Read once during init. Used to skip this user's own typing events and to keep own messages
     * out of read receipts.
     */
    internal var currentUserId: String? = null

    // Typing indicator state
    private var lastTypingTime = 0L
    /**
     * Works with lastTypingTime to allow at most one outgoing typing=true signal per 2000 ms. For
     * example, keystrokes at 0, 500 and 2100 ms send signals at 0 and 2100 only.
     */
    private val TYPING_DEBOUNCE_MS = 2000L
    /**
     * Serves two purposes: the delay before the automatic typing stop is sent, and the maximum age
     * of a received typing indicator before the cleanup loop drops it.
     */
    private val TYPING_TIMEOUT_MS = 5000L

    /**
     * The current user is loaded first, so the collectors started after it can already filter out
     * the user's own events. All collectors and the cleanup loop run until viewModelScope is
     * cancelled.
     */
    init {
        loadCurrentUser()
        loadConversations()
        observeWebSocketNotifications()
        observeMqttEvents()
        startTypingIndicatorCleanup()
    }

    // ==================== CURRENT USER ====================

    private fun loadCurrentUser() {
        currentUserId = encryptedSessionManager.getCurrentUserId()
    }

    // ==================== MQTT ====================

    fun startMqttService() {
        mqttManager.start()
    }

    fun stopMqttService() {
        mqttManager.stop()
    }

    /**
     * Each flow gets its own coroutine, because collect suspends until its flow ends; one shared
     * coroutine would only ever reach the first collector.
     */
    private fun observeMqttEvents() {
        // Observe MQTT connection state
        viewModelScope.launch {
            // Mirrors the MQTT connection flag into the state so the UI can show it.
            mqttManager.connectionState.collect { connected ->
                _uiState.update { it.copy(mqttConnectionState = connected) }
            }
        }

        // Handle incoming MQTT messages
        viewModelScope.launch {
            mqttManager.incomingMessages.collect { event ->
                handleMqttMessage(event)
            }
        }

        // Handle typing events
        viewModelScope.launch {
            // Typing indicators are keyed by user id alone. A user typing in two conversations
            // therefore has one entry, and the latest event wins.
            mqttManager.typingEvents.collect { event ->
                // Ignore own typing
                if (event.userId == currentUserId) return@collect

                if (event.isTyping) {
                    // The username field is filled with the user id here. The WebSocket path below
                    // uses a sent username when one is present.
                    val indicator = TypingIndicator(
                        conversationId = event.conversationId,
                        userId = event.userId,
                        username = event.userId,
                        isTyping = true
                    )
                    _uiState.update {
                        it.copy(typingUsers = it.typingUsers + (event.userId to indicator))
                    }
                } else {
                    _uiState.update {
                        it.copy(typingUsers = it.typingUsers - event.userId)
                    }
                }
            }
        }

        // Handle presence events
        viewModelScope.launch {
            // Any status other than the exact string "online" removes the user from the online
            // set.
            mqttManager.presenceEvents.collect { event ->
                if (event.status == "online") {
                    _uiState.update { it.copy(onlineUsers = it.onlineUsers + event.userId) }
                } else {
                    _uiState.update { it.copy(onlineUsers = it.onlineUsers - event.userId) }
                }
            }
        }

        // Handle receipt events (delivered/read)
        viewModelScope.launch {
            // Only "read" and "delivered" are mapped; any other status ends this event without a
            // state change. Each accepted event replaces the message's previous status.
            mqttManager.receiptEvents.collect { event ->
                val status = when (event.status) {
                    "read" -> MessageStatus.READ
                    "delivered" -> MessageStatus.DELIVERED
                    else -> return@collect
                }
                _uiState.update {
                    it.copy(messageStatuses = it.messageStatuses + (event.messageId to status))
                }
            }
        }
    }

    /**
     * Only the open conversation's messages are refreshed, while the conversation list is
     * refreshed for every incoming message. For example, a message in a background conversation
     * updates the list but not currentMessages.
     */
    internal fun handleMqttMessage(event: MqttMessageEvent) {
        // Refresh if in the active conversation
        if (event.conversationId == _uiState.value.currentConversationId) {
            viewModelScope.launch {
                messagingRepository.refreshMessages(event.conversationId)
            }
        }
        // Refresh conversations list
        refreshConversations()
    }

    // ==================== CONVERSATIONS ====================

    fun loadConversations() {
        // Loads in two phases, cache then network, both in one coroutine so the network result
        // always lands after the cached one.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // Show cached data immediately
            val cached = messagingRepository.getCachedConversations()
            // An empty cache is skipped so it cannot blank a list already on screen. isLoading
            // stays true until the network answers. The total counts archived conversations too,
            // because it sums the unfiltered list: cached A (2 unread) and archived B (3 unread)
            // show only A, with a total of 5.
            if (cached.isNotEmpty()) {
                _uiState.update {
                    it.copy(
                        conversations = cached.filter { conv -> !conv.isArchived },
                        totalUnreadCount = cached.sumOf { conv -> conv.unreadCount }
                    )
                }
            }

            // Refresh from network
            messagingRepository.getConversations()
                .onSuccess { conversations ->
                    _uiState.update {
                        // Archived conversations are hidden from the main list, but their unread
                        // counts stay in the total, as in the cached phase.
                        it.copy(
                            isLoading = false,
                            conversations = conversations.filter { conv -> !conv.isArchived },
                            totalUnreadCount = conversations.sumOf { conv -> conv.unreadCount }
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // An error is only shown when nothing is on screen. If the cache filled
                        // the list, the failure sets error to null instead.
                        it.copy(
                            isLoading = false,
                            error = if (it.conversations.isEmpty()) error.message else null
                        )
                    }
                }
        }
    }

    /**
     * Same network step as loadConversations, but driven by isRefreshing and with no cache phase.
     * A failure leaves the current list untouched and shows no error.
     */
    fun refreshConversations() {
        viewModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true) }

            messagingRepository.getConversations()
                .onSuccess { conversations ->
                    _uiState.update {
                        it.copy(
                            isRefreshing = false,
                            conversations = conversations.filter { conv -> !conv.isArchived },
                            totalUnreadCount = conversations.sumOf { conv -> conv.unreadCount }
                        )
                    }
                }
                .onFailure {
                    _uiState.update { it.copy(isRefreshing = false) }
                }
        }
    }

    /**
     * The archived list is stored unfiltered and apart from the main list. A failure is ignored.
     */
    fun loadArchivedConversations() {
        viewModelScope.launch {
            messagingRepository.getConversations(archived = true)
                .onSuccess { archived ->
                    _uiState.update { it.copy(archivedConversations = archived) }
                }
        }
    }

    /**
     * Cancelling first matters: otherwise a late emission from the previous conversation's
     * collector could refill currentMessages after the reset below.
     */
    fun openConversation(conversationId: String) {
        messagesJob?.cancel()

        // The conversation is looked up in the already-loaded list, so it can be null until the
        // server answer below arrives. Reply, edit and selection state are cleared so they cannot
        // carry over between conversations.
        _uiState.update {
            it.copy(
                currentConversationId = conversationId,
                currentConversation = it.conversations.find { c -> c.id == conversationId },
                currentMessages = emptyList(),
                isLoading = true,
                replyingToMessage = null,
                editingMessage = null,
                selectedMessages = emptySet(),
                isSelectionMode = false
            )
        }

        // Observe messages
        messagesJob = viewModelScope.launch {
            // isLoading is cleared on the first emission, not when the server refresh finishes.
            messagingRepository.getMessagesForConversation(conversationId)
                .collect { messages ->
                    _uiState.update {
                        it.copy(
                            currentMessages = messages,
                            isLoading = false
                        )
                    }
                }
        }

        // Refresh from server
        viewModelScope.launch {
            // Metadata and message refresh run in separate coroutines, so they proceed
            // concurrently. The refresh result is not read; currentMessages changes only through
            // the collector above.
            messagingRepository.getConversation(conversationId).onSuccess { conv ->
                _uiState.update { it.copy(currentConversation = conv) }
            }
        }
        viewModelScope.launch {
            messagingRepository.refreshMessages(conversationId)
        }

        // Mark as read
        markConversationAsRead(conversationId)

        // Send presence
        mqttManager.publishPresence("online")
    }

    /**
     * Clears everything tied to the open conversation, including typing users, then reloads the
     * list so unread counts reflect what was read.
     */
    fun closeConversation() {
        messagesJob?.cancel()
        messagesJob = null

        _uiState.update {
            it.copy(
                currentConversationId = null,
                currentConversation = null,
                currentMessages = emptyList(),
                typingUsers = emptyMap(),
                replyingToMessage = null,
                editingMessage = null,
                selectedMessages = emptySet(),
                isSelectionMode = false
            )
        }

        loadConversations()
    }

    // ==================== MESSAGING ====================

    fun sendMessage(conversationId: String, content: String, messageType: String = "text") {
        // A blank message returns before anything else, so stopTyping is not called in that case
        // either.
        if (content.isBlank()) return

        // The reply target is captured before launching. It is cleared only on success, so a
        // failed send keeps the reply context for a retry.
        val replyToId = _uiState.value.replyingToMessage?.id

        val request = SendMessageRequest(
            content = content,
            messageType = messageType,
            replyToId = replyToId
        )

        viewModelScope.launch {
            // On success only the SENT status is recorded here. The returned message is not added
            // to currentMessages by this method.
            messagingRepository.sendMessage(conversationId, request)
                .onSuccess { message ->
                    _uiState.update {
                        it.copy(
                            messageStatuses = it.messageStatuses + (message.id to MessageStatus.SENT),
                            replyingToMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }

        // Stop typing indicator
        stopTyping()
    }

    fun sendLocationMessage(conversationId: String, latitude: Double, longitude: Double, address: String? = null) {
        // The fallback text uses String.format with the default locale and six decimals. For
        // example, 48.1374 and 11.5755 become "48.137400, 11.575500"; a comma-decimal locale
        // prints commas inside each number instead.
        val content = address ?: "%.6f, %.6f".format(latitude, longitude)

        // Unlike sendMessage, there is no blank check and no typing stop; the reply target is
        // still attached and cleared on success.
        val request = SendMessageRequest(
            content = content,
            messageType = "location",
            latitude = latitude,
            longitude = longitude,
            replyToId = _uiState.value.replyingToMessage?.id
        )

        viewModelScope.launch {
            messagingRepository.sendMessage(conversationId, request)
                .onSuccess { message ->
                    _uiState.update {
                        it.copy(
                            messageStatuses = it.messageStatuses + (message.id to MessageStatus.SENT),
                            replyingToMessage = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    /**
     * isUploading is set before launching, so the UI reacts at once, and it is reset on both
     * outcomes.
     */
    fun uploadAndSendAttachment(context: Context, conversationId: String, uri: Uri) {
        _uiState.update { it.copy(isUploading = true) }

        viewModelScope.launch {
            messagingRepository.uploadAndSendAttachment(context, conversationId, uri)
                .onSuccess { message ->
                    _uiState.update {
                        it.copy(
                            isUploading = false,
                            messageStatuses = it.messageStatuses + (message.id to MessageStatus.SENT)
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isUploading = false,
                            error = error.message
                        )
                    }
                }
        }
    }

    fun editMessage(conversationId: String, messageId: String, newContent: String) {
        viewModelScope.launch {
            // onSuccess is an inline function, so the suspending refresh can be called inside it.
            // The edit bar closes only when the server accepted the change.
            messagingRepository.editMessage(conversationId, messageId, newContent)
                .onSuccess {
                    _uiState.update { it.copy(editingMessage = null) }
                    // Refresh to get updated message
                    messagingRepository.refreshMessages(conversationId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    /**
     * The scope string is passed through unchanged; "me" is used unless the caller picks another.
     */
    fun deleteMessage(conversationId: String, messageId: String, scope: String = "me") {
        viewModelScope.launch {
            messagingRepository.deleteMessage(conversationId, messageId, scope)
                .onSuccess {
                    // Refresh to remove deleted message
                    messagingRepository.refreshMessages(conversationId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun forwardMessage(conversationId: String, messageId: String, targetIds: List<String>) {
        viewModelScope.launch {
            // On success the message selection is cleared, which also ends selection mode.
            messagingRepository.forwardMessage(conversationId, messageId, targetIds)
                .onSuccess {
                    clearSelection()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    // ==================== REACTIONS ====================

    fun addReaction(conversationId: String, messageId: String, emoji: String) {
        viewModelScope.launch {
            // Reaction failures are ignored and show no error; messages are refreshed only after
            // success.
            messagingRepository.addReaction(conversationId, messageId, emoji)
                .onSuccess {
                    messagingRepository.refreshMessages(conversationId)
                }
        }
    }

    fun removeReaction(conversationId: String, messageId: String, emoji: String) {
        viewModelScope.launch {
            messagingRepository.removeReaction(conversationId, messageId, emoji)
                .onSuccess {
                    messagingRepository.refreshMessages(conversationId)
                }
        }
    }

    // ==================== PIN ====================

    fun pinMessage(conversationId: String, messageId: String) {
        viewModelScope.launch {
            // The result is ignored and nothing is refreshed here.
            messagingRepository.pinMessage(conversationId, messageId)
        }
    }

    fun unpinMessage(conversationId: String, messageId: String) {
        viewModelScope.launch {
            messagingRepository.unpinMessage(conversationId, messageId)
        }
    }

    // ==================== REPLY / EDIT ====================

    fun setReplyingTo(message: DirectMessage?) {
        // Reply and edit exclude each other: setting one clears the other.
        _uiState.update { it.copy(replyingToMessage = message, editingMessage = null) }
    }

    fun setEditingMessage(message: DirectMessage?) {
        _uiState.update { it.copy(editingMessage = message, replyingToMessage = null) }
    }

    fun cancelReplyOrEdit() {
        _uiState.update { it.copy(replyingToMessage = null, editingMessage = null) }
    }

    // ==================== SELECTION ====================

    fun toggleMessageSelection(messageId: String) {
        // Selection mode is derived from the set, so deselecting the last message also leaves
        // selection mode. For example, toggling "a" twice ends with an empty set and
        // isSelectionMode false.
        _uiState.update { state ->
            val newSelection = if (state.selectedMessages.contains(messageId)) {
                state.selectedMessages - messageId
            } else {
                state.selectedMessages + messageId
            }
            state.copy(
                selectedMessages = newSelection,
                isSelectionMode = newSelection.isNotEmpty()
            )
        }
    }

    fun clearSelection() {
        _uiState.update {
            it.copy(selectedMessages = emptySet(), isSelectionMode = false)
        }
    }

    fun deleteSelectedMessages(conversationId: String, scope: String = "me") {
        // The selection is copied before launching, so later toggles do not change what is
        // deleted. The delete results are not checked, and the selection is cleared and messages
        // refreshed either way.
        val ids = _uiState.value.selectedMessages.toList()
        viewModelScope.launch {
            ids.forEach { messagingRepository.deleteMessage(conversationId, it, scope) }
            clearSelection()
            messagingRepository.refreshMessages(conversationId)
        }
    }

    // ==================== ARCHIVE ====================

    fun archiveConversation(conversationId: String) {
        // Reloading is enough to hide the conversation, since loadConversations filters out
        // archived ones.
        viewModelScope.launch {
            messagingRepository.archiveConversation(conversationId)
                .onSuccess {
                    loadConversations()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun unarchiveConversation(conversationId: String) {
        viewModelScope.launch {
            // Both lists are reloaded, so the conversation moves from the archived list back to
            // the main one. A failure is ignored.
            messagingRepository.unarchiveConversation(conversationId)
                .onSuccess {
                    loadConversations()
                    loadArchivedConversations()
                }
        }
    }

    // ==================== CONVERSATION ACTIONS ====================

    fun pinConversation(conversationId: String) {
        // Pin, mute and member actions below share one pattern: reload the list on success and
        // ignore failures.
        viewModelScope.launch {
            messagingRepository.pinConversation(conversationId)
                .onSuccess { loadConversations() }
        }
    }

    fun unpinConversation(conversationId: String) {
        viewModelScope.launch {
            messagingRepository.unpinConversation(conversationId)
                .onSuccess { loadConversations() }
        }
    }

    fun muteConversation(conversationId: String) {
        viewModelScope.launch {
            messagingRepository.muteConversation(conversationId)
                .onSuccess { loadConversations() }
        }
    }

    fun unmuteConversation(conversationId: String) {
        viewModelScope.launch {
            messagingRepository.unmuteConversation(conversationId)
                .onSuccess { loadConversations() }
        }
    }

    fun leaveConversation(conversationId: String) {
        viewModelScope.launch {
            // closeConversation resets whichever conversation is open, without comparing it to
            // conversationId.
            messagingRepository.leaveConversation(conversationId)
                .onSuccess {
                    closeConversation()
                    loadConversations()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun deleteConversation(conversationId: String) {
        viewModelScope.launch {
            // Removed locally without a reload. The open conversation, if it is this one, is not
            // closed.
            messagingRepository.deleteConversation(conversationId)
                .onSuccess {
                    _uiState.update {
                        it.copy(conversations = it.conversations.filter { c -> c.id != conversationId })
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    // ==================== CREATE CONVERSATION ====================

    fun createDirectConversation(userId: String, onCreated: (String) -> Unit) {
        viewModelScope.launch {
            val request = CreateConversationRequest(type = "direct", userId = userId)
            // onCreated gets the new conversation id. It runs inside viewModelScope, so it is not
            // called after the ViewModel is cleared.
            messagingRepository.createConversation(request)
                .onSuccess { conv -> onCreated(conv.id) }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun createGroupConversation(name: String, memberIds: List<String>, onCreated: (String) -> Unit) {
        viewModelScope.launch {
            val request = CreateConversationRequest(
                type = "group",
                memberIds = memberIds,
                name = name
            )
            messagingRepository.createConversation(request)
                .onSuccess { conv -> onCreated(conv.id) }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    // ==================== GROUP MANAGEMENT ====================

    fun addGroupMembers(conversationId: String, memberIds: List<String>) {
        viewModelScope.launch {
            messagingRepository.addMembers(conversationId, memberIds)
                .onSuccess { loadConversations() }
        }
    }

    fun removeGroupMember(conversationId: String, userId: String) {
        viewModelScope.launch {
            messagingRepository.removeMember(conversationId, userId)
                .onSuccess { loadConversations() }
        }
    }

    fun changeGroupMemberRole(conversationId: String, userId: String, role: String) {
        viewModelScope.launch {
            messagingRepository.changeMemberRole(conversationId, userId, role)
                .onSuccess { loadConversations() }
        }
    }

    // ==================== TYPING INDICATOR ====================

    fun onUserTyping() {
        // Outside an open conversation, typing is ignored.
        val conversationId = _uiState.value.currentConversationId ?: return
        val now = System.currentTimeMillis()

        // Debounce check. With lastTypingTime = 10000, a call at 11500 returns here, while a call
        // at 12000 sends a signal.
        if (now - lastTypingTime < TYPING_DEBOUNCE_MS) return
        lastTypingTime = now

        // The channel is chosen per call: MQTT when connected, the WebSocket otherwise. The
        // automatic stop checks again when it fires, so it may use a different channel than the
        // start signal.
        if (mqttManager.isConnected()) {
            mqttManager.publishTyping(conversationId, true)
        } else {
            webSocketManager.sendTypingIndicator(conversationId, true)
        }

        // Auto-stop after timeout
        typingJob?.cancel()
        // Each sent signal restarts the 5000 ms timer. Continuous typing sends a signal roughly
        // every 2 s and so never lets the stop fire.
        typingJob = viewModelScope.launch {
            delay(TYPING_TIMEOUT_MS)
            if (mqttManager.isConnected()) {
                mqttManager.publishTyping(conversationId, false)
            } else {
                webSocketManager.sendTypingIndicator(conversationId, false)
            }
        }
    }

    /**
     * The timer is cancelled before the null check, so a pending automatic stop is dropped even
     * when no conversation is open. lastTypingTime is not reset.
     */
    fun stopTyping() {
        typingJob?.cancel()
        val conversationId = _uiState.value.currentConversationId ?: return
        if (mqttManager.isConnected()) {
            mqttManager.publishTyping(conversationId, false)
        } else {
            webSocketManager.sendTypingIndicator(conversationId, false)
        }
    }

    // ==================== READ RECEIPTS ====================

    fun markConversationAsRead(conversationId: String) {
        // The server is told first. currentMessages is read only after that call returns, so only
        // messages the collector has delivered by then get batch read receipts.
        viewModelScope.launch {
            messagingRepository.markConversationAsRead(conversationId)

            // Send read receipts for unread messages
            val unreadMessages = _uiState.value.currentMessages
                .filter { !it.read && it.senderId != currentUserId }

            if (unreadMessages.isNotEmpty()) {
                messagingRepository.batchMarkRead(unreadMessages.map { it.id })
            }

            // Update local state
            _uiState.update { state ->
                val updated = state.conversations.map { conv ->
                    if (conv.id == conversationId) conv.copy(unreadCount = 0) else conv
                }
                state.copy(
                    conversations = updated,
                    totalUnreadCount = updated.sumOf { it.unreadCount }
                )
            }
        }
    }

    /**
     * Marks the message through markAsRead, then also sends it through batchMarkRead, but only
     * while a conversation is open.
     */
    fun markMessageAsRead(messageId: String) {
        viewModelScope.launch {
            messagingRepository.markAsRead(messageId)

            val conversationId = _uiState.value.currentConversationId
            if (conversationId != null) {
                // Batch mark read on server
                messagingRepository.batchMarkRead(listOf(messageId))
            }
        }
    }

    // ==================== SEARCH ====================

    fun searchMessages(query: String) {
        searchJob?.cancel()
        // isSearching is set before the blank check; a blank query then resets results and the
        // flag at once.
        _uiState.update { it.copy(searchQuery = query, isSearching = true) }

        if (query.isBlank()) {
            _uiState.update { it.copy(searchResults = emptyList(), isSearching = false) }
            return
        }

        // Search local messages
        searchJob = viewModelScope.launch {
            // The local search is a flow, so results keep updating as the data changes until the
            // next search or clearSearch cancels this job.
            messagingRepository.searchMessagesLocal(query).collect { results ->
                _uiState.update {
                    it.copy(
                        searchResults = results,
                        isSearching = false
                    )
                }
            }
        }
    }

    /**
     * A blank query returns without touching the state. The coroutine launched here is not stored
     * in searchJob, so later calls to searchMessages or clearSearch do not cancel it.
     */
    fun searchMessagesGlobal(query: String, conversationId: String? = null) {
        if (query.isBlank()) return
        searchJob?.cancel()

        viewModelScope.launch {
            messagingRepository.searchMessages(query, conversationId)
                .onSuccess { result ->
                    val messages = result.results.map { r ->
                        // Convert search results to DirectMessage for display
                        DirectMessage(
                            id = r.messageId,
                            conversationId = r.conversationId,
                            senderId = r.senderId,
                            senderName = r.senderName,
                            content = r.content,
                            messageType = r.messageType ?: "text",
                            createdAt = r.createdAt
                        )
                    }
                    _uiState.update {
                        it.copy(searchResults = messages, isSearching = false)
                    }
                }
                .onFailure {
                    _uiState.update { it.copy(isSearching = false) }
                }
        }
    }

    fun clearSearch() {
        searchJob?.cancel()
        _uiState.update {
            it.copy(searchQuery = "", searchResults = emptyList(), isSearching = false)
        }
    }

    // ==================== WEBSOCKET ====================

    private fun observeWebSocketNotifications() {
        // Each notification is passed to handleWebSocketNotification in the order the flow emits
        // them.
        viewModelScope.launch {
            webSocketManager.notifications.collect { notification ->
                handleWebSocketNotification(notification)
            }
        }
    }

    /**
     * Fields are read from an untyped map. A missing field or a non-String value ends handling of
     * that notification without a state change, and unknown types are ignored.
     */
    internal fun handleWebSocketNotification(notification: WebSocketNotification) {
        val data = notification.data

        when (notification.type) {
            // Same rule as MQTT messages: refresh the open conversation's messages only if it
            // matches, and always refresh the list.
            WebSocketManager.MSG_TYPE_NEW_MESSAGE -> {
                val convId = data?.get("conversationId") as? String ?: return
                if (convId == _uiState.value.currentConversationId) {
                    viewModelScope.launch { messagingRepository.refreshMessages(convId) }
                }
                refreshConversations()
            }
            WebSocketManager.MSG_TYPE_TYPING -> {
                val userId = data?.get("userId") as? String ?: return
                if (userId == currentUserId) return
                val conversationId = data?.get("conversationId") as? String ?: return
                // When no username is sent, the user id is shown instead.
                val userName = data?.get("username") as? String ?: userId

                val indicator = TypingIndicator(
                    conversationId = conversationId,
                    userId = userId,
                    username = userName,
                    isTyping = true
                )
                _uiState.update {
                    it.copy(typingUsers = it.typingUsers + (userId to indicator))
                }
            }
            // The user is removed by id without checking the conversation, so any stop event
            // clears that user's single entry.
            WebSocketManager.MSG_TYPE_TYPING_STOPPED -> {
                val userId = data?.get("userId") as? String ?: return
                _uiState.update {
                    it.copy(typingUsers = it.typingUsers - userId)
                }
            }
            WebSocketManager.MSG_TYPE_MESSAGE_READ -> {
                val messageId = data?.get("messageId") as? String ?: return
                _uiState.update {
                    it.copy(messageStatuses = it.messageStatuses + (messageId to MessageStatus.READ))
                }
            }
            WebSocketManager.MSG_TYPE_MESSAGE_DELIVERED -> {
                val messageId = data?.get("messageId") as? String ?: return
                _uiState.update {
                    it.copy(messageStatuses = it.messageStatuses + (messageId to MessageStatus.DELIVERED))
                }
            }
            WebSocketManager.MSG_TYPE_USER_ONLINE -> {
                val userId = data?.get("userId") as? String ?: return
                _uiState.update { it.copy(onlineUsers = it.onlineUsers + userId) }
            }
            WebSocketManager.MSG_TYPE_USER_OFFLINE -> {
                val userId = data?.get("userId") as? String ?: return
                _uiState.update { it.copy(onlineUsers = it.onlineUsers - userId) }
            }
        }
    }

    // ==================== TYPING CLEANUP ====================

    private fun startTypingIndicatorCleanup() {
        // Every 5000 ms, indicators older than 5000 ms are dropped. An indicator with no stop
        // event therefore lasts 5 to 10 s: one set at 1000 after a tick at 0 survives the tick at
        // 5000 (age 4000) and is dropped at 10000 (age 9000).
        viewModelScope.launch {
            while (true) {
                delay(TYPING_TIMEOUT_MS)
                val now = System.currentTimeMillis()
                _uiState.update { state ->
                    val active = state.typingUsers.filter { (_, indicator) ->
                        now - indicator.timestamp < TYPING_TIMEOUT_MS
                    }
                    state.copy(typingUsers = active)
                }
            }
        }
    }

    // ==================== UTILITY ====================

    fun clearError() {
        // Called by the UI after it has shown an error; the next failure sets error again.
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Resets the open conversation's state and cancels its message collector before the ViewModel
     * is discarded.
     */
    override fun onCleared() {
        super.onCleared()
        closeConversation()
    }
}
