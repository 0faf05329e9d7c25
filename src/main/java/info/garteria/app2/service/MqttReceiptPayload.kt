/*
 * Immutable value pairing a message id and a user id with a status string and a ts timestamp.
 */
package info.garteria.app2.service

data class MqttReceiptPayload(
    val messageId: String,
    val userId: String,
    val status: String,
    val ts: Long,
)
