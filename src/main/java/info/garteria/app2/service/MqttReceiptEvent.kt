/*
 * Receipt status for one message from one user; timestamp defaults to zero.
 */
package info.garteria.app2.service

data class MqttReceiptEvent(
    val messageId: String,
    val userId: String,
    val status: String,
    val timestamp: Long = 0L
)
