package info.garteria.app2.network

import kotlinx.coroutines.delay

/**
 * Both checks run after the delay because the state can change while waiting. A deliberate
 * disconnect, or a socket opened in the meantime, cancels this attempt.
 */
private suspend fun AgentWebSocketManager.scheduleReconnect(delayMs: Long) {
        delay(delayMs)
        if (!isIntentionalDisconnect && webSocket == null) {
            connect()
        }
    }
