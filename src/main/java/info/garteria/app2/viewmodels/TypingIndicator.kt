/*
 * Records whether one user is typing in a conversation, timestamped at creation by default.
 */
package info.garteria.app2.viewmodels

data class TypingIndicator(
    val conversationId: String,
    val userId: String,
    val username: String,
    val isTyping: Boolean,
    val timestamp: Long = System.currentTimeMillis()
)
