/*
 * Acts as an app-wide go-between for an MQTT foreground service and the rest of the app. start and
 * stop send action intents to MqttMessagingService. The internal on-hooks push values into one
 * connection StateFlow and four event SharedFlows that callers collect. Outgoing typing, presence
 * and receipt payloads are serialized to JSON with Gson and handed to publishCallback. A publish
 * is silently dropped if that callback has not been registered yet or if there is no current user
 * ID.
 */
package info.garteria.app2.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import info.garteria.app2.data.EncryptedSessionManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * MQTT manager — singleton facade used by the rest of the app.
 *
 * Starts/stops the MQTT foreground service and exposes incoming
 * message events as flows.
 */
@Singleton
class MqttManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gson: Gson,
    private val encryptedSessionManager: EncryptedSessionManager
) {
    companion object {
        private const val TAG = "MqttManager"
    }

    /**
     * Starts as DISCONNECTED. A StateFlow holds only the latest value and skips repeats of an
     * equal one, so collectors see changes rather than every hook call.
     */
    private val _connectionState = MutableStateFlow(MqttConnectionState.DISCONNECTED)
    val connectionState: StateFlow<MqttConnectionState> = _connectionState.asStateFlow()

    /**
     * This flow has no replay, so an event emitted before anyone collects is lost. The 64 extra
     * slots let tryEmit succeed without suspending while a slow collector falls behind.
     */
    private val _incomingMessages = MutableSharedFlow<MqttMessageEvent>(extraBufferCapacity = 64)
    val incomingMessages: SharedFlow<MqttMessageEvent> = _incomingMessages.asSharedFlow()

    private val _typingEvents = MutableSharedFlow<MqttTypingEvent>(extraBufferCapacity = 32)
    val typingEvents: SharedFlow<MqttTypingEvent> = _typingEvents.asSharedFlow()

    private val _presenceEvents = MutableSharedFlow<MqttPresenceEvent>(extraBufferCapacity = 32)
    val presenceEvents: SharedFlow<MqttPresenceEvent> = _presenceEvents.asSharedFlow()

    private val _receiptEvents = MutableSharedFlow<MqttReceiptEvent>(extraBufferCapacity = 32)
    val receiptEvents: SharedFlow<MqttReceiptEvent> = _receiptEvents.asSharedFlow()

    /** Publish fn registered from outside so the UI can send without coupling. */
    @Volatile
    internal var publishCallback: ((topic: String, payload: ByteArray, qos: Int) -> Unit)? = null

    fun start() {
        val intent = Intent(context, MqttMessagingService::class.java).apply {
            action = MqttMessagingService.ACTION_START
        }
        // Starting a service while the app is in the background needs startForegroundService on
        // newer Android versions, and the service must then promote itself to the foreground soon
        // after.
        ContextCompat.startForegroundService(context, intent)
    }

    fun stop() {
        val intent = Intent(context, MqttMessagingService::class.java).apply {
            action = MqttMessagingService.ACTION_STOP
        }
        // Uses startService with ACTION_STOP rather than stopService, so the stop request reaches
        // the service as an ordinary command intent.
        context.startService(intent)
    }

    fun isConnected(): Boolean = _connectionState.value == MqttConnectionState.CONNECTED

    // ── internal hooks ──────────────────────────────────────────────────

    internal fun onConnectionStateChanged(state: MqttConnectionState) {
        _connectionState.value = state
    }

    internal fun onMessageReceived(event: MqttMessageEvent) {
        // tryEmit never suspends. If a collector's 64-slot buffer is full it returns false, and
        // because the result is ignored the event is dropped.
        _incomingMessages.tryEmit(event)
    }

    internal fun onTypingEvent(event: MqttTypingEvent) {
        _typingEvents.tryEmit(event)
    }

    internal fun onPresenceEvent(event: MqttPresenceEvent) {
        _presenceEvents.tryEmit(event)
    }

    internal fun onReceiptEvent(event: MqttReceiptEvent) {
        _receiptEvents.tryEmit(event)
    }

    // ── UI-facing publish helpers ───────────────────────────────────────

    /** Send typing indicator for a conversation. */
    fun publishTyping(conversationId: String, isTyping: Boolean) {
        // With no logged-in user this returns early and nothing is published.
        val userId = encryptedSessionManager.getCurrentUserId() ?: return
        val payload = gson.toJson(
            MqttTypingPayload(
                typing = isTyping,
                userId = userId,
                ts = System.currentTimeMillis()
            )
        )
        // The topic is built from the conversation and the sender, so conversation "c1" and user
        // "u7" give "typing/c1/u7". QoS 0 means at most once, with no redelivery.
        publishCallback?.invoke("typing/$conversationId/$userId", payload.toByteArray(), 0)
    }

    /** Publish own presence status. */
    fun publishPresence(status: String) {
        val userId = encryptedSessionManager.getCurrentUserId() ?: return
        val payload = gson.toJson(
            MqttPresencePayload(
                status = status,
                ts = System.currentTimeMillis()
            )
        )
        // The user ID goes only in the topic, not the payload. QoS 1 means at least once, so
        // subscribers may receive duplicates.
        publishCallback?.invoke("presence/$userId", payload.toByteArray(), 1)
    }

    /** Publish delivery/read receipt to a peer's receipts topic. */
    fun publishReceipt(targetUserId: String, messageId: String, status: String) {
        val userId = encryptedSessionManager.getCurrentUserId() ?: return
        val payload = gson.toJson(
            MqttReceiptPayload(
                messageId = messageId,
                userId = userId,
                status = status,
                ts = System.currentTimeMillis()
            )
        )
        // The topic names the peer who receives the receipt, while the sender is identified by
        // userId inside the payload.
        publishCallback?.invoke("msg/$targetUserId/receipts", payload.toByteArray(), 1)
    }

    /**
     * Reads from the session on every call with no caching, so the result reflects whichever user
     * is currently logged in.
     */
    fun getCurrentUserId(): String? = encryptedSessionManager.getCurrentUserId()
}
