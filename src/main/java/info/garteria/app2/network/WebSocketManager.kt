/*
 * Keeps one authenticated OkHttp WebSocket open to the server's notifications endpoint, passes
 * incoming notifications to one shared flow and reports connection changes on another. connect()
 * fetches a token on an IO coroutine and opens the socket under webSocketLock. On open, the
 * listener sends an auth message. AUTH_SUCCESS marks the connection Connected and starts a
 * heartbeat. A close or failure clears the reference and schedules a backoff reconnect, unless
 * disconnect() has set isIntentionalDisconnect. Send methods turn maps into JSON with Gson and
 * write them to whatever socket is current. cleanup() ends it all by cancelling the scope that
 * every internal coroutine runs in.
 */
package info.garteria.app2.network

import android.util.Log

import com.google.gson.Gson

import info.garteria.app2.data.EncryptedSessionManager
import info.garteria.app2.data.UrlProvider
import info.garteria.app2.data.model.WebSocketAuthMessage
import info.garteria.app2.data.model.WebSocketNotification
import info.garteria.app2.repository.AuthRepository

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * A single instance owns the socket, the counters and both flows, so every injected caller sees
 * the same connection.
 */
@Singleton
class WebSocketManager @Inject constructor(
    baseOkHttpClient: OkHttpClient,
    private val urlProvider: UrlProvider,
    private val encryptedSessionManager: EncryptedSessionManager,
    private val authRepository: AuthRepository,
    private val gson: Gson
) {
    companion object {
        private const val TAG = "WebSocketManager"
        /**
         * The first backoff delay: scheduleReconnect() doubles it for each attempt until the cap
         * below.
         */
        private const val INITIAL_RECONNECT_DELAY_MS = 1000L
        private const val MAX_RECONNECT_DELAY_MS = 60000L
        /**
         * The period of the app-level PING message, which is separate from the protocol ping that
         * OkHttp sends on its own.
         */
        private const val HEARTBEAT_INTERVAL_MS = 30000L
        /**
         * Attempts up to this count use exponential backoff. Later attempts wait the slow retry
         * interval.
         */
        private const val MAX_RECONNECT_ATTEMPTS = 10
        private const val SLOW_RETRY_INTERVAL_MS = 300000L // 5 minutes
        
        // Message types
        const val MSG_TYPE_NEW_MESSAGE = "NEW_MESSAGE"
        /**
         * These strings are written into the "type" field of outgoing JSON. Incoming types are
         * matched by their own literals in onMessage.
         */
        const val MSG_TYPE_TYPING = "TYPING"
        const val MSG_TYPE_TYPING_STOPPED = "TYPING_STOPPED"
        const val MSG_TYPE_MESSAGE_READ = "MESSAGE_READ"
        const val MSG_TYPE_MESSAGE_DELIVERED = "MESSAGE_DELIVERED"
        const val MSG_TYPE_PRESENCE_UPDATE = "PRESENCE_UPDATE"
        const val MSG_TYPE_USER_ONLINE = "USER_ONLINE"
        const val MSG_TYPE_USER_OFFLINE = "USER_OFFLINE"
        
    }

    /**
     * newBuilder() shares the base client's connection pool. The dispatcher is this manager's own,
     * so that cleanup() can shut down its executor without stopping the app's other calls. Only
     * the dispatcher, the timeouts and the ping interval differ here.
     */
    private val okHttpClient = baseOkHttpClient.newBuilder()
        .dispatcher(Dispatcher())
        .readTimeout(0, TimeUnit.MILLISECONDS)  // WebSocket needs infinite read timeout
        .pingInterval(30, TimeUnit.SECONDS)     // OkHttp keep-alive ping
        .build()
    /**
     * SupervisorJob keeps one failed coroutine from cancelling its siblings. Only cleanup()
     * cancels the scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    /**
     * Non-null from the moment newWebSocket returns, before the handshake or auth finishes, so a
     * non-null value means a socket exists, not that it is authenticated.
     */
    @Volatile
    private var webSocket: WebSocket? = null
    /**
     * Counts reconnects scheduled since the last AUTH_SUCCESS, disconnect() or retryConnection(),
     * and sets the backoff delay.
     */
    @Volatile
    var reconnectAttempts = 0
        private set
    @Volatile
    private var isIntentionalDisconnect = false
    private var heartbeatJob: Job? = null
    /**
     * Covers the gap while the token is awaited and webSocket is still null, so a second connect()
     * in that gap does not start a second attempt.
     */
    @Volatile
    private var isConnecting = false
    private val webSocketLock = Any()
    
    // Track active conversation for presence
    var activeConversationId: String? = null
        /**
         * Written only by sendPresenceUpdate(), before the send, so it changes even when no socket
         * is open to carry the update.
         */
        private set

    // Connection states
    sealed class ConnectionState {
        object Connecting : ConnectionState()
        /**
         * Emitted only after the server answers AUTH_SUCCESS. Connecting is emitted as soon as the
         * socket object exists.
         */
        object Connected : ConnectionState()
        data class Disconnected(val reason: String) : ConnectionState()
        data class ReconnectFailed(
            val attempts: Int, 
            val reason: String,
            val canRetry: Boolean = true
        ) : ConnectionState()
    }

    // Flow for incoming WebSocket notifications
    private val _notifications = MutableSharedFlow<WebSocketNotification>(extraBufferCapacity = 50)
    /**
     * Has no replay, so a subscriber gets only notifications that arrive after it subscribes.
     * Values emitted while no one is subscribed are dropped.
     */
    val notifications: SharedFlow<WebSocketNotification> = _notifications.asSharedFlow()

    // Flow for connection state changes
    private val _connectionState = MutableSharedFlow<ConnectionState>(replay = 1)
    /**
     * replay = 1 gives a new subscriber the latest state at once. Before the first emission, there
     * is nothing to replay.
     */
    val connectionState: SharedFlow<ConnectionState> = _connectionState.asSharedFlow()

    fun connect() {
        // Check-and-set under the lock, so concurrent callers (reconnect coroutines,
        // retryConnection, UI) start at most one attempt. The method returns at once, and the real
        // work runs on scope.
        synchronized(webSocketLock) {
            if (webSocket != null) {
                Log.d(TAG, "WebSocket already connected")
                return
            }
            if (isConnecting) {
                Log.d(TAG, "WebSocket connection already in progress")
                return
            }
            isConnecting = true
            isIntentionalDisconnect = false
        }
        
        scope.launch {
            try {
                val authToken = authRepository.getValidAuthToken()
                // Because no reconnect is scheduled here, nothing retries after a missing token
                // until connect() or retryConnection() is called again.
                if (authToken == null) {
                    Log.e(TAG, "No auth token available (refresh failed or not logged in), cannot connect")
                    updateConnectionState(ConnectionState.Disconnected("No auth token"))
                    return@launch
                }
                
                val wsUrl = urlProvider.servletUrl
                    .replace("https://", "wss://")
                    .replace("http://", "ws://") + "/ws/notifications"

                Log.d(TAG, "Connecting to WebSocket: $wsUrl")
                
                val request = Request.Builder()
                    .url(wsUrl)
                    .header("Authorization", "Bearer $authToken")
                    .header("X-Client-Version", "1.0.0")
                    .build()

                synchronized(webSocketLock) {
                    // A disconnect() while the token was awaited leaves it there. The flag was
                    // cleared when connect() was called, so a close or failure on the new socket
                    // leads to a reconnect.
                    if (isIntentionalDisconnect) return@launch
                    // newWebSocket returns at once, and the handshake goes on asynchronously.
                    // Listener callbacks arrive later on OkHttp threads.
                    webSocket = okHttpClient.newWebSocket(request, webSocketListener)
                }
                updateConnectionState(ConnectionState.Connecting)
                
            } finally {
                // Runs on every path, including the early returns, so a later connect() is never
                // blocked by a stale flag.
                synchronized(webSocketLock) {
                    isConnecting = false
                }
            }
        }
    }

    fun disconnect() {
        Log.d(TAG, "Disconnecting WebSocket")
        // Set first, so that callbacks from the closing socket and any pending reconnect coroutine
        // see it and stand down.
        isIntentionalDisconnect = true
        stopHeartbeat()
        webSocket?.close(1000, "Client disconnect")
        // Clearing the reference makes forget() return false when this socket's onClosed arrives,
        // so that callback emits nothing.
        webSocket = null
        reconnectAttempts = 0
        updateConnectionState(ConnectionState.Disconnected("User initiated"))
    }

    fun isConnected(): Boolean {
        // True from socket creation until close or failure, including during the handshake and
        // before auth succeeds.
        return webSocket != null
    }

    private val webSocketListener = object : WebSocketListener() {
        // runBlocking holds OkHttp's listener thread until the session token is read. If there is
        // no token, it closes with 1008, and onClosed then schedules a reconnect because the flag
        // is clear.
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.d(TAG, "WebSocket connection opened")
            
            // Send authentication message (token was already sent via Authorization header)
            runBlocking {
                val authToken = encryptedSessionManager.getAuthToken()
                if (authToken != null) {
                    val authMessage = WebSocketAuthMessage(token = authToken)
                    val json = gson.toJson(authMessage)
                    Log.d(TAG, "Sending authentication message")
                    webSocket.send(json)
                } else {
                    Log.e(TAG, "No auth token available for WebSocket authentication")
                    webSocket.close(1008, "No auth token")
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            Log.d(TAG, "WebSocket message received: $text")
            
            try {
                // Malformed JSON, or a null result whose type is then read, throws into the catch
                // below, and the message is dropped.
                val notification = gson.fromJson(text, WebSocketNotification::class.java)
                
                // Handle different message types
                when (notification.type) {
                    "AUTH_SUCCESS" -> {
                        Log.d(TAG, "Authentication successful")
                        // The counter resets only after auth succeeds, not when the socket merely
                        // opens, so a server that accepts the socket but rejects auth keeps
                        // backing off.
                        reconnectAttempts = 0 // Reset on successful auth
                        updateConnectionState(ConnectionState.Connected)
                        startHeartbeat()
                    }
                    "AUTH_REQUIRED" -> {
                        Log.d(TAG, "Server requested authentication (token already sent)")
                        // Token was already sent via Authorization header
                    }
                    "AUTH_FAILED" -> {
                        Log.e(TAG, "Authentication failed: ${notification.title}")
                        updateConnectionState(ConnectionState.Disconnected("Auth failed"))
                        // This close leads to onClosed on the same socket. Since the flag is
                        // clear, that emits a second Disconnected and schedules a reconnect with
                        // backoff.
                        webSocket.close(1008, "Authentication failed")
                    }
                    "PONG" -> {
                        Log.v(TAG, "Heartbeat pong received")
                        // Heartbeat response - no action needed
                    }
                    "ERROR" -> {
                        Log.e(TAG, "Server error: ${notification.title}")
                    }
                    else -> {
                        // Forward all other messages to subscribers
                        scope.launch {
                            // Emitted from a new coroutine so the socket's reader thread never
                            // suspends on a full buffer.
                            _notifications.emit(notification)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing WebSocket message", e)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closing: code=$code, reason=$reason")
            // Answering the server's close frame completes the handshake so that onClosed follows.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "WebSocket closed: code=$code, reason=$reason")
            // A socket that disconnect() or retryConnection() has already dropped returns here, so
            // it cannot stop the successor's heartbeat or schedule a duplicate reconnect.
            if (!forget(webSocket)) return
            stopHeartbeat()
            
            if (!isIntentionalDisconnect) {
                updateConnectionState(ConnectionState.Disconnected(reason))
                scheduleReconnect()
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "WebSocket failure", t)
            if (!forget(webSocket)) return
            stopHeartbeat()
            
            // Unlike onClosed, this emits Disconnected whatever isIntentionalDisconnect says. A
            // socket that disconnect() dropped has returned above: disconnect() emitted its own.
            updateConnectionState(ConnectionState.Disconnected(t.message ?: "Unknown error"))
            
            if (!isIntentionalDisconnect) {
                scheduleReconnect()
            }
        }
    }

    /**
     * Clears the reference if it still holds this socket. A socket that retryConnection() or
     * disconnect() has replaced or dropped reports nothing, so it cannot clear its successor.
     */
    private fun forget(socket: WebSocket): Boolean = synchronized(webSocketLock) {
        (webSocket === socket).also { if (it) webSocket = null }
    }

    private fun scheduleReconnect() {
        // Worked values: attempt 1 waits 1000 ms and attempt 3 waits 1000 × 4 = 4000 ms. Attempt 7
        // would be 64000 ms and is capped at 60000, as are attempts 8 to 10. From attempt 11 on,
        // every wait is 300000 ms. The shift never exceeds 1 shl 9.
        reconnectAttempts++
        
        // - 10 rapid attempts with exponential backoff: 1s → 2s → 4s → ... → 60s
        // - Slow retry every 5 minutes after 10 failed attempts
        val delay = when {
            reconnectAttempts <= MAX_RECONNECT_ATTEMPTS -> {
                // Exponential backoff: 1s, 2s, 4s, 8s, 16s, 32s, 60s (capped)
                val exponentialDelay = INITIAL_RECONNECT_DELAY_MS * (1 shl (reconnectAttempts - 1))
                minOf(exponentialDelay, MAX_RECONNECT_DELAY_MS)
            }
            else -> {
                // After max attempts: slow retry every 5 minutes
                Log.w(TAG, "Entering slow-retry mode (every ${SLOW_RETRY_INTERVAL_MS / 1000}s)")
                SLOW_RETRY_INTERVAL_MS
            }
        }
        
        Log.d(TAG, "Scheduling reconnection attempt $reconnectAttempts in ${delay}ms")
        
        scope.launch {
            kotlinx.coroutines.delay(delay)
            // Rechecked when the delay ends, so a disconnect() or a newer socket opened meanwhile
            // cancels this attempt. Several pending attempts can exist, and connect()'s guards
            // drop the extras.
            if (!isIntentionalDisconnect && webSocket == null) {
                Log.d(TAG, "Attempting reconnection #$reconnectAttempts")
                connect()
            }
        }
    }

    // Public methods for sending messages to WebSocket
    
    fun sendMessageNotification(
        conversationId: String,
        messageId: String,
        receiverId: String,
        content: String,
        timestamp: Long
    ) {
        // Sent as a JSON object whose keys are the map keys. Gson writes timestamp as a number.
        val message = mapOf(
            "type" to MSG_TYPE_NEW_MESSAGE,
            "conversationId" to conversationId,
            "messageId" to messageId,
            "receiverId" to receiverId,
            "content" to content,
            "timestamp" to timestamp
        )
        sendJsonMessage(message)
    }
    
    fun sendTypingIndicator(conversationId: String, isTyping: Boolean) {
        // The one boolean chooses between two message types, so the payload itself never carries
        // isTyping.
        val message = mapOf(
            "type" to if (isTyping) MSG_TYPE_TYPING else MSG_TYPE_TYPING_STOPPED,
            "conversationId" to conversationId,
            "timestamp" to System.currentTimeMillis()
        )
        sendJsonMessage(message)
    }
    
    fun sendReadReceipt(conversationId: String, messageId: String) {
        val message = mapOf(
            "type" to MSG_TYPE_MESSAGE_READ,
            "conversationId" to conversationId,
            "messageId" to messageId,
            "readAt" to System.currentTimeMillis()
        )
        sendJsonMessage(message)
    }
    
    fun sendDeliveryReceipt(conversationId: String, messageId: String) {
        val message = mapOf(
            "type" to MSG_TYPE_MESSAGE_DELIVERED,
            "conversationId" to conversationId,
            "messageId" to messageId,
            "deliveredAt" to System.currentTimeMillis()
        )
        sendJsonMessage(message)
    }
    
    fun sendPresenceUpdate(conversationId: String, isActive: Boolean) {
        // Cleared only when isActive is false. Activating another conversation replaces the value.
        activeConversationId = if (isActive) conversationId else null
        val message = mapOf(
            "type" to MSG_TYPE_PRESENCE_UPDATE,
            "conversationId" to conversationId,
            "isActive" to isActive,
            "timestamp" to System.currentTimeMillis()
        )
        sendJsonMessage(message)
    }
    
    /**
     * There is no queue: with no socket, the message is dropped and only a warning is logged. The
     * send also counts as failed when OkHttp's send returns false.
     */
    private fun sendJsonMessage(data: Map<String, Any?>) {
        val json = gson.toJson(data)
        val sent = synchronized(webSocketLock) {
            webSocket?.send(json) ?: false
        }
        if (!sent) {
            Log.w(TAG, "Failed to send WebSocket message: $json")
        } else {
            Log.d(TAG, "Sent WebSocket message: ${data["type"]}")
        }
    }
    
    private fun startHeartbeat() {
        stopHeartbeat()
        // The first PING goes out one interval after auth. The loop checks only that some socket
        // is present, so it stops once close, failure or disconnect clears the reference or
        // stopHeartbeat cancels it.
        heartbeatJob = scope.launch {
            while (isActive && webSocket != null) {
                kotlinx.coroutines.delay(HEARTBEAT_INTERVAL_MS)
                val json = gson.toJson(mapOf("type" to "PING"))
                webSocket?.send(json)
                Log.v(TAG, "Heartbeat ping sent")
            }
        }
    }
    
    /**
     * Called before every start, so at most one heartbeat coroutine is tracked at a time.
     */
    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    private fun updateConnectionState(state: ConnectionState) {
        // Launching lets non-suspending callers such as listener threads emit. The emit itself can
        // suspend on a slow subscriber.
        scope.launch {
            _connectionState.emit(state)
        }
    }

    fun cleanup() {
        // disconnect() runs first so that the flag is set before the scope is cancelled, which
        // also cancels pending reconnects and the heartbeat.
        disconnect()
        scope.cancel()
        
        // Shut down the OkHttp client's executor and release pooled connections
        okHttpClient.dispatcher.executorService.shutdown()
        okHttpClient.connectionPool.evictAll()
    }
    
    /**
     * Reset reconnection counter and retry connection.
     */
    fun retryConnection() {
        // Unlike disconnect(), this emits no Disconnected state. The cancelled old socket's
        // callbacks find forget() false and stay silent.
        Log.d(TAG, "User-initiated reconnection attempt")
        // Backoff restarts at 1s. Clearing the reference lets connect() get past its
        // already-connected check; the old socket is cancelled, not left open beside the new one.
        reconnectAttempts = 0
        isIntentionalDisconnect = false
        webSocket?.cancel()
        webSocket = null
        // Clearing isIntentionalDisconnect, together with the reset reference, lets this call get
        // past every guard in connect() unless a token fetch is already in progress.
        connect()
    }
}
