package info.garteria.app2.viewmodels

/**
 * Read Receipt
 */
data class ReadReceipt(
    val messageId: String,
    val conversationId: String,
    val readBy: String,
    val readAt: Long
)
