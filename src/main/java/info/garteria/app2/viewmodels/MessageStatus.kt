/*
 * Names five delivery states a message can have, from SENDING to FAILED.
 */
package info.garteria.app2.viewmodels

enum class MessageStatus { SENDING, SENT, DELIVERED, READ, FAILED }
