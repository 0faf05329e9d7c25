package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.Conversation
import info.garteria.app2.data.model.DirectMessage
import info.garteria.app2.service.MqttConnectionState

/**
 * UI state for messaging.
 */
data class MessagingUiState(
    // Loading states
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,

    // Conversations list
    val conversations: List<Conversation> = emptyList(),
    val archivedConversations: List<Conversation> = emptyList(),

    // Current conversation
    val currentConversationId: String? = null,
    val currentConversation: Conversation? = null,
    val currentMessages: List<DirectMessage> = emptyList(),

    // Typing indicators
    val typingUsers: Map<String, TypingIndicator> = emptyMap(),

    // Message status tracking
    val messageStatuses: Map<String, MessageStatus> = emptyMap(),

    // Read receipts
    val readReceipts: Map<String, ReadReceipt> = emptyMap(),

    // Online status
    val onlineUsers: Set<String> = emptySet(),
    val isOtherUserOnline: Boolean = false,
    val lastSeenTimestamp: Long? = null,

    // Unread count
    val totalUnreadCount: Int = 0,

    // Search
    val searchQuery: String = "",
    val searchResults: List<DirectMessage> = emptyList(),
    val isSearching: Boolean = false,

    // MQTT
    val mqttConnectionState: MqttConnectionState = MqttConnectionState.DISCONNECTED,

    // Reply/Edit state
    val replyingToMessage: DirectMessage? = null,
    val editingMessage: DirectMessage? = null,

    // Selection mode
    val selectedMessages: Set<String> = emptySet(),
    val isSelectionMode: Boolean = false,

    // Draft states
    val drafts: Map<String, String> = emptyMap(),

    // File upload state
    val isUploading: Boolean = false
)
