/*
 * Immutable value with a typing flag, a user id and ts; unlike MqttTypingEvent, it has no
 * conversation id and ts has no default.
 */
package info.garteria.app2.service

data class MqttTypingPayload(
    val typing: Boolean,
    val userId: String,
    val ts: Long,
)
