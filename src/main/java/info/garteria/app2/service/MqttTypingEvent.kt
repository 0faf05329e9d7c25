/*
 * Immutable value for one user's typing flag in a conversation; timestamp defaults to 0 when
 * omitted.
 */
package info.garteria.app2.service

data class MqttTypingEvent(
    val conversationId: String,
    val userId: String,
    val isTyping: Boolean,
    val timestamp: Long = 0L,
)
