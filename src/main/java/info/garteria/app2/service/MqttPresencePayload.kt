/*
 * Presence body serialized by publishPresence; the user ID travels in the topic.
 */
package info.garteria.app2.service

data class MqttPresencePayload(val status: String, val ts: Long)
