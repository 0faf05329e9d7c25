/*
 * Keeps one agent socket open and turns its JSON frames into AgentEvent values on a shared flow,
 * while connection progress is published on a state flow. connect() fetches the token and opens
 * the socket on an IO coroutine, and a lock guards the socket field and the isConnecting flag.
 * onOpen, onMessage and onSocketGone compare their socket with the current one, so a replaced
 * socket's frames and closes are ignored. A reply in progress is tracked through activeRunId and
 * awaitingReply. If the socket drops mid-reply, that run is ended with a ServerError, and then a
 * delayed reconnect is scheduled unless the disconnect was deliberate.
 */
package info.garteria.app2.network

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject

import info.garteria.app2.data.UrlProvider
import info.garteria.app2.repository.AuthRepository

import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Owns the socket to the self-hosted agent (servlet URL + "/ws/agent", https→wss), modelled on
 * [WebSocketManager]: bearer token from [AuthRepository.getValidAuthToken], one socket at a time,
 * reconnect with exponential backoff unless the disconnect was deliberate.
 *
 * Wire format (JSON objects with a "type" field):
 * - out: `{"type":"chat.send","message","idempotencyKey"}`, `{"type":"chat.abort","runId"}`, `{"type":"ping"}`
 * - in: `chat.started`, `chat.delta` / `chat.final` (cumulative "text"), `chat.error` ("error"),
 *   `tool.start` / `tool.result` ("name", "toolCallId", "isError"), `lifecycle.start` /
 *   `lifecycle.end`, `error` ("message"), plus `auth.ok` / `auth.failed` / `pong`.
 */
@Singleton
class AgentWebSocketManager @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val urlProvider: UrlProvider,
    private val authRepository: AuthRepository,
    private val gson: Gson
) {
    companion object {
        private const val TAG = "AgentWebSocketManager"
        private const val PATH = "/ws/agent"
        private const val INITIAL_RECONNECT_DELAY_MS = 1000L
        private const val MAX_RECONNECT_DELAY_MS = 30000L
        /**
         * With these values the attempt counter is only reset by onOpen or retryConnection, so a
         * plain connect() after the retries run out goes straight back to Error on its next
         * failure.
         */
        private const val MAX_RECONNECT_ATTEMPTS = 8
    }

    /**
     * Error is set for a missing token, a failed connect, a rejected token and exhausted retries,
     * and it stays until a new connect sets Connecting.
     */
    sealed class State {
        data object Disconnected : State()
        data object Connecting : State()
        data object Connected : State()
        data class Reconnecting(val attempt: Int, val delayMs: Long) : State()
        data class Error(val message: String) : State()
    }

    /**
     * runId falls back to the active run when a frame omits it, and string fields default to an
     * empty string, so no field is ever null.
     */
    sealed class AgentEvent {
        data class ChatStarted(val runId: String) : AgentEvent()
        data class ChatDelta(val runId: String, val fullText: String) : AgentEvent()
        data class ChatFinal(val runId: String, val fullText: String) : AgentEvent()
        data class ChatError(val runId: String, val errorMessage: String) : AgentEvent()
        data class ToolStart(val runId: String, val toolName: String, val toolCallId: String) : AgentEvent()
        data class ToolResult(
            val runId: String,
            val toolName: String,
            val toolCallId: String,
            val isError: Boolean
        ) : AgentEvent()
        data class LifecycleStart(val runId: String) : AgentEvent()
        data class LifecycleEnd(val runId: String) : AgentEvent()
        data class ServerError(val message: String) : AgentEvent()
    }

    /** Same pool and dispatcher as the shared client; no read timeout, OkHttp keep-alive pings. */
    private val wsClient = okHttpClient.newBuilder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .build()
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later connects and
     * reconnect waits can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Guards webSocket and isConnecting together so that concurrent connect calls open only one
     * socket, and so that callbacks see the assigned socket.
     */
    private val lock = Any()

    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var isIntentionalDisconnect = false
    @Volatile private var isConnecting = false
    @Volatile private var reconnectAttempts = 0
    /**
     * Set by chat.started or by the first lifecycle.start, and used by abortChat and as the runId
     * for frames that carry none.
     */
    @Volatile private var activeRunId: String? = null
    /** A message was sent and no final/error/end has come back yet. */
    @Volatile private var awaitingReply = false
    @Volatile private var reconnectJob: Job? = null

    private val _state = MutableStateFlow<State>(State.Disconnected)
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * The 128-slot buffer lets the OkHttp reader thread hand off events without suspending while
     * collectors lag.
     */
    private val _events = MutableSharedFlow<AgentEvent>(extraBufferCapacity = 128)
    val events: SharedFlow<AgentEvent> = _events.asSharedFlow()

    /**
     * Both are needed because webSocket is assigned before the handshake finishes, and onOpen sets
     * Connected only for the current socket.
     */
    val isConnected: Boolean
        get() = webSocket != null && _state.value is State.Connected

    fun connect() {
        synchronized(lock) {
            // The check and the set happen under one lock, so two callers cannot both pass.
            if (webSocket != null || isConnecting) return
            isConnecting = true
        }
        isIntentionalDisconnect = false
        _state.value = State.Connecting
        scope.launch {
            try {
                // A null token ends the attempt in Error without scheduling a reconnect.
                val token = authRepository.getValidAuthToken()
                if (token == null) {
                    Log.e(TAG, "No auth token, cannot connect")
                    _state.value = State.Error("Not signed in")
                    return@launch
                }
                val url = urlProvider.servletUrl
                    .replace("https://", "wss://")
                    .replace("http://", "ws://") + PATH
                val request = Request.Builder()
                    .url(url)
                    .header("Authorization", "Bearer $token")
                    .build()
                // Rechecked under the lock because disconnect() may run while the token is
                // fetched; in that case no socket is opened.
                synchronized(lock) {
                    if (!isIntentionalDisconnect && webSocket == null) {
                        webSocket = wsClient.newWebSocket(request, listener)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Connect failed", e)
                _state.value = State.Error(e.message ?: "Connection failed")
            } finally {
                // Cleared on every path, including the no-token return, so that a later connect is
                // not blocked.
                synchronized(lock) { isConnecting = false }
            }
        }
    }

    fun disconnect() {
        // Set first so that onSocketGone and a waiting scheduleReconnect both see it and skip
        // reconnecting.
        isIntentionalDisconnect = true
        reconnectJob?.cancel()
        reconnectJob = null
        // Clearing the field before closing makes the later onClosed for this socket report
        // nothing; 1000 is the normal-closure status.
        val ws = synchronized(lock) { webSocket.also { webSocket = null } }
        ws?.close(1000, "Client disconnect")
        reconnectAttempts = 0
        activeRunId = null
        awaitingReply = false
        _state.value = State.Disconnected
    }

    /** Manual retry: backoff starts over and a fresh socket is opened. */
    fun retryConnection() {
        reconnectJob?.cancel()
        reconnectJob = null
        reconnectAttempts = 0
        val ws = synchronized(lock) { webSocket.also { webSocket = null } }
        // cancel() drops the old socket at once without a closing handshake, and any callback it
        // still delivers fails the identity check in onSocketGone.
        ws?.cancel()
        isIntentionalDisconnect = false
        connect()
    }

    /** Sends one user message. Returns false (and emits ServerError) when it could not be sent. */
    fun sendMessage(text: String): Boolean {
        // Each call gets its own random idempotencyKey, so two calls with the same text carry
        // different keys.
        val sent = send(mapOf(
            "type" to "chat.send",
            "message" to text,
            "idempotencyKey" to UUID.randomUUID().toString()
        ))
        // awaitingReply lets onSocketGone report a lost reply even before chat.started names a
        // run.
        if (sent) awaitingReply = true else emit(AgentEvent.ServerError("Message could not be sent"))
        return sent
    }

    /** Asks the agent to stop the current run (the reply then ends with chat.final/error or lifecycle.end). */
    fun abortChat() {
        // With no active run the runId value is null; if the socket is not open the abort is only
        // logged.
        send(mapOf("type" to "chat.abort", "runId" to activeRunId))
    }

    private fun send(payload: Map<String, Any?>): Boolean {
        val json = gson.toJson(payload)
        // OkHttp's send returns false once the socket is closing or its outgoing queue is full,
        // and a null socket also counts as not sent.
        val ok = webSocket?.send(json) ?: false
        if (!ok) Log.w(TAG, "Dropped ${payload["type"]}: socket not open")
        return ok
    }

    private fun emit(event: AgentEvent) {
        // tryEmit keeps the arrival order; only a full buffer makes the reader thread wait.
        if (!_events.tryEmit(event)) runBlocking { _events.emit(event) }
    }

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // The lock orders this after the assignment in connect(), however fast the handshake.
            if (synchronized(lock) { webSocket !== this@AgentWebSocketManager.webSocket }) return
            Log.d(TAG, "Agent socket open")
            // A successful open resets the backoff, so the next drop waits 1 s again.
            reconnectAttempts = 0
            _state.value = State.Connected
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket !== this@AgentWebSocketManager.webSocket) return
            try {
                // A JSON null body makes fromJson return null and the frame is skipped, while
                // malformed JSON throws and is only logged.
                handleMessage(gson.fromJson(text, JsonObject::class.java) ?: return)
            } catch (e: Exception) {
                Log.e(TAG, "Bad agent message: $text", e)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close with a normal close so that onClosed follows and runs the
            // cleanup.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            // A blank reason with code 1001 is reported as "Closed (1001)".
            onSocketGone(webSocket, reason.ifBlank { "Closed ($code)" })
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.e(TAG, "Agent socket failure", t)
            onSocketGone(webSocket, t.message ?: "Connection failed")
        }
    }

    private fun handleMessage(msg: JsonObject) {
        // Returns the first key whose value is a JSON primitive; with keys text, fullText and
        // content, {"text":null,"content":"hi"} yields "hi", since a JSON null is not a primitive.
        fun str(vararg keys: String): String =
            keys.firstNotNullOfOrNull { k -> msg.get(k)?.takeIf { it.isJsonPrimitive }?.asString } ?: ""
        // A frame without runId is attributed to the active run, or to an empty id when no run is
        // active.
        val runId = str("runId").ifEmpty { activeRunId ?: "" }
        // chat.final, chat.error and error clear run tracking before emitting. lifecycle.end
        // clears it only when it names the active run (or names none, through the fallback), so an
        // end for another run leaves the current reply pending.
        when (str("type")) {
            "chat.started" -> { activeRunId = runId; emit(AgentEvent.ChatStarted(runId)) }
            "chat.delta" -> emit(AgentEvent.ChatDelta(runId, str("text", "fullText", "content")))
            "chat.final" -> { endRun(); emit(AgentEvent.ChatFinal(runId, str("text", "fullText", "content"))) }
            "chat.error" -> { endRun(); emit(AgentEvent.ChatError(runId, str("error", "message").ifEmpty { "Agent error" })) }
            "tool.start" -> emit(AgentEvent.ToolStart(runId, str("name", "toolName"), str("toolCallId")))
            "tool.result" -> emit(AgentEvent.ToolResult(
                runId, str("name", "toolName"), str("toolCallId"),
                msg.get("isError")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
            ))
            "lifecycle.start" -> { if (activeRunId == null) activeRunId = runId; emit(AgentEvent.LifecycleStart(runId)) }
            "lifecycle.end" -> { if (runId == activeRunId) endRun(); emit(AgentEvent.LifecycleEnd(runId)) }
            "error" -> { endRun(); emit(AgentEvent.ServerError(str("message", "error").ifEmpty { "Server error" })) }
            "auth.failed" -> {
                // Marking the disconnect intentional stops onSocketGone from reconnecting with the
                // rejected token; 1008 is the policy-violation close code.
                isIntentionalDisconnect = true
                _state.value = State.Error("Authentication failed")
                webSocket?.close(1008, "Authentication failed")
            }
            "auth.ok", "pong" -> Unit
            else -> Log.v(TAG, "Ignored agent message type ${str("type")}")
        }
    }

    private fun endRun() {
        activeRunId = null
        awaitingReply = false
    }

    /**
     * Runs for both clean closes and failures; only the current socket's loss clears the field,
     * reports a pending reply and may reconnect.
     */
    private fun onSocketGone(ws: WebSocket, reason: String) {
        synchronized(lock) {
            // A socket replaced by retryConnection() or disconnect() reports nothing.
            if (ws !== webSocket) return
            webSocket = null
        }
        if (awaitingReply || activeRunId != null) {
            endRun()
            emit(AgentEvent.ServerError("Connection lost: $reason"))
        }
        if (isIntentionalDisconnect) return
        // The counter is raised before the check, so attempts 1 to 8 reconnect and the ninth
        // consecutive loss ends in Error.
        reconnectAttempts++
        if (reconnectAttempts > MAX_RECONNECT_ATTEMPTS) {
            _state.value = State.Error(reason)
            return
        }
        // Attempts 1 to 5 wait 1, 2, 4, 8 and 16 s; attempt 6 would wait 32 s but is capped at 30
        // s, as are attempts 7 and 8.
        val delayMs = minOf(INITIAL_RECONNECT_DELAY_MS shl (reconnectAttempts - 1), MAX_RECONNECT_DELAY_MS)
        _state.value = State.Reconnecting(reconnectAttempts, delayMs)
        // The job is kept so that disconnect and retryConnection can cancel the wait.
        reconnectJob = scope.launch { scheduleReconnect(delayMs) }
    }

    /**
     * Both checks run after the delay because the state can change while waiting. A deliberate
     * disconnect, or a socket opened in the meantime, cancels this attempt.
     */
    private suspend fun scheduleReconnect(delayMs: Long) {
        delay(delayMs)
        if (!isIntentionalDisconnect && webSocket == null) {
            // connect() rechecks isConnecting under the lock, so a manual connect made during the
            // wait does not open a second socket.
            connect()
        }
    }
}
