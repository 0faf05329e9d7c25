package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.network.AgentWebSocketManager
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the chat screen's state and turns the agent socket's connection states and events into an
 * immutable UiState that callers observe through uiState; every change goes through
 * _uiState.update, which swaps in a fresh copy of the whole state.
 */
@HiltViewModel
class AgentViewModel @Inject constructor(
    private val agentWs: AgentWebSocketManager
) : ViewModel() {

    /**
     * One chat bubble; role is "user", "assistant" or "system" as set in this class, and
     * isStreaming stays true while deltas or tool events may still change the bubble.
     */
    data class ChatMessage(
        val id: String = UUID.randomUUID().toString(),
        val role: String,
        val content: String,
        val timestamp: Long = System.currentTimeMillis(),
        val toolCalls: List<ToolCall> = emptyList(),
        val isStreaming: Boolean = false
    )

    /**
     * A tool invocation shown inside an assistant bubble; status is "running", "completed" or
     * "failed", and toolCallId is the key used to replace an entry.
     */
    data class ToolCall(
        val name: String,
        val toolCallId: String,
        val status: String,
        val result: String? = null
    )

    /**
     * thinkingStartMs is 0 whenever no reply is pending; LifecycleStart treats 0 as "not yet
     * started".
     */
    data class UiState(
        val messages: List<ChatMessage> = emptyList(),
        val isThinking: Boolean = false,
        val thinkingStartMs: Long = 0L,
        val connectionState: AgentWebSocketManager.State = AgentWebSocketManager.State.Disconnected
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Run id from the last ChatStarted, used only to match LifecycleEnd to the run in progress;
     * cleared by finalizeStreaming.
     */
    private var activeRunId: String? = null
    /**
     * Id of the assistant bubble that deltas and tool events write into; null means the next such
     * event creates a new bubble.
     */
    private var streamingMessageId: String? = null

    init {
        viewModelScope.launch {
            // The welcome itself makes the list non-empty, so a later reconnect, for example after
            // retry, does not greet again.
            agentWs.state.collect { connState ->
                _uiState.update { it.copy(connectionState = connState) }
                // Greet only once, on the first successful connection of an empty chat
                if (connState is AgentWebSocketManager.State.Connected
                    && _uiState.value.messages.isEmpty()
                ) {
                    addSystemWelcome()
                }
            }
        }
        // Both collectors run in viewModelScope and stop when the ViewModel is cleared.
        viewModelScope.launch {
            agentWs.events.collect { event ->
                handleEvent(event)
            }
        }
    }

    fun connect() = agentWs.connect()
    fun disconnect() = agentWs.disconnect()

    fun retry() = agentWs.retryConnection()

    /**
     * Input is dropped silently if it is blank after sanitizing, a reply is still pending, or the
     * socket is not connected, so only one request is in flight at a time.
     */
    fun sendMessage(rawInput: String) {
        val text = sanitizeInput(rawInput)
        if (text.isBlank()) return
        if (_uiState.value.isThinking) return
        if (!agentWs.isConnected) return

        // The user bubble is added and isThinking set before sending, so a second tap is rejected
        // by the isThinking guard above.
        val userMsg = ChatMessage(role = "user", content = text)
        _uiState.update {
            it.copy(
                messages = it.messages + userMsg,
                isThinking = true,
                thinkingStartMs = System.currentTimeMillis()
            )
        }
        agentWs.sendMessage(text)
    }

    fun abortChat() = agentWs.abortChat()

    private fun handleEvent(event: AgentWebSocketManager.AgentEvent) {
        when (event) {
            is AgentWebSocketManager.AgentEvent.ChatStarted -> {
                activeRunId = event.runId
            }
            is AgentWebSocketManager.AgentEvent.ChatDelta -> {
                // Deltas carry the whole text so far, so the bubble's content is replaced, not
                // appended to.
                updateStreamingText(event.runId, event.fullText, true)
            }
            is AgentWebSocketManager.AgentEvent.ChatFinal -> {
                // The final text is written first, then the bubble is closed and the id cleared so
                // the next reply starts a new bubble.
                updateStreamingText(event.runId, event.fullText, false)
                finalizeStreaming()
            }
            is AgentWebSocketManager.AgentEvent.ChatError -> {
                // An error ends the pending reply: the partial bubble stops streaming and
                // isThinking goes false, which lets sendMessage accept input again.
                addErrorMessage(event.errorMessage)
                finalizeStreaming()
            }
            is AgentWebSocketManager.AgentEvent.ToolStart -> {
                addOrUpdateToolCall(event.runId, event.toolName, event.toolCallId, "running")
            }
            is AgentWebSocketManager.AgentEvent.ToolResult -> {
                // A result replaces the running entry with the same toolCallId instead of adding a
                // second one.
                val status = if (event.isError) "failed" else "completed"
                addOrUpdateToolCall(event.runId, event.toolName, event.toolCallId, status)
            }
            is AgentWebSocketManager.AgentEvent.LifecycleStart -> {
                // Keep the original start time if thinking is already under way
                val startMs = if (_uiState.value.thinkingStartMs == 0L) System.currentTimeMillis()
                              else _uiState.value.thinkingStartMs
                _uiState.update { it.copy(isThinking = true, thinkingStartMs = startMs) }
            }
            is AgentWebSocketManager.AgentEvent.LifecycleEnd -> {
                // A LifecycleEnd for any other run, or one arriving when no ChatStarted was seen,
                // leaves the reply open.
                if (activeRunId == event.runId) {
                    finalizeStreaming()
                }
            }
            is AgentWebSocketManager.AgentEvent.ServerError -> {
                addErrorMessage(event.message)
                finalizeStreaming()
            }
        }
    }

    /**
     * Writes into the current bubble when there is one, otherwise appends a new assistant bubble
     * and remembers its id for later events.
     */
    private fun updateStreamingText(runId: String, fullText: String, isStreaming: Boolean) {
        val msgId = streamingMessageId
        _uiState.update { state ->
            if (msgId != null) {
                val updated = state.messages.map { msg ->
                    if (msg.id == msgId) msg.copy(content = fullText, isStreaming = isStreaming) else msg
                }
                state.copy(messages = updated)
            } else {
                val newMsg = ChatMessage(
                    id = UUID.randomUUID().toString().also { streamingMessageId = it },
                    role = "assistant",
                    content = fullText,
                    isStreaming = isStreaming
                )
                state.copy(messages = state.messages + newMsg)
            }
        }
    }

    private fun addOrUpdateToolCall(runId: String, toolName: String, toolCallId: String, status: String) {
        val msgId = streamingMessageId
        _uiState.update { state ->
            if (msgId != null) {
                val updated = state.messages.map { msg ->
                    if (msg.id != msgId) return@map msg
                    val tools = msg.toolCalls.toMutableList()
                    // Example: ToolStart for id "a" adds one entry; ToolResult for "a" replaces it
                    // at the same index, so the list still has one entry.
                    val idx = tools.indexOfFirst { it.toolCallId == toolCallId }
                    if (idx >= 0) {
                        tools[idx] = ToolCall(toolName, toolCallId, status)
                    } else {
                        tools.add(ToolCall(toolName, toolCallId, status))
                    }
                    // Any tool activity keeps the bubble marked as streaming.
                    msg.copy(toolCalls = tools, isStreaming = true)
                }
                state.copy(messages = updated)
            } else {
                // Tool events can arrive before any text, so the bubble may start with empty
                // content and only a tool entry.
                val newMsg = ChatMessage(
                    id = UUID.randomUUID().toString().also { streamingMessageId = it },
                    role = "assistant",
                    content = "",
                    toolCalls = listOf(ToolCall(toolName, toolCallId, status)),
                    isStreaming = true
                )
                state.copy(messages = state.messages + newMsg)
            }
        }
    }

    /**
     * Ends the current reply in one place for final, error and lifecycle-end paths; both branches
     * reset the thinking flag and start time.
     */
    private fun finalizeStreaming() {
        val msgId = streamingMessageId
        if (msgId != null) {
            _uiState.update { state ->
                val updated = state.messages.map { msg ->
                    if (msg.id == msgId) msg.copy(isStreaming = false) else msg
                }
                state.copy(messages = updated, isThinking = false, thinkingStartMs = 0L)
            }
        } else {
            _uiState.update { it.copy(isThinking = false, thinkingStartMs = 0L) }
        }
        // Clearing both ids after the state update guarantees the next reply gets its own bubble
        // and run match.
        streamingMessageId = null
        activeRunId = null
    }

    private fun addSystemWelcome() {
        val msg = ChatMessage(
            role = "assistant",
            content = "Welcome to **Wisdom Agent**. I am the self-hosted AI running on `agent.acme.example` (.65). " +
                      "I can execute shell commands, read and write files, and manage infrastructure across the Acme network.\n\n" +
                      "How can I help you today?"
        )
        _uiState.update { it.copy(messages = it.messages + msg) }
    }

    /**
     * Errors get the "system" role so they sit outside any assistant bubble and do not touch
     * streamingMessageId.
     */
    private fun addErrorMessage(error: String) {
        val msg = ChatMessage(role = "system", content = "Error: $error")
        _uiState.update { it.copy(messages = it.messages + msg) }
    }

    // Trims, caps the length, strips HTML tags and control characters, and collapses long runs of blank lines
    fun sanitizeInput(raw: String): String {
        var s = raw.trim()
        // The cap is applied before tag stripping, so the result can be shorter than 8192
        // characters, and a tag cut by the cap loses its closing bracket and is not stripped.
        if (s.length > MAX_MESSAGE_LENGTH) s = s.take(MAX_MESSAGE_LENGTH)
        // Example: "  <b>hi</b>  " trims to "<b>hi</b>" and becomes "hi".
        s = HTML_TAG_REGEX.replace(s, "")
        // Tab, line feed and carriage return are outside these ranges and are kept.
        s = CONTROL_CHAR_REGEX.replace(s, "")
        // Four or more consecutive newlines shrink to exactly three; shorter runs are unchanged.
        s = s.replace(Regex("\n{4,}"), "\n\n\n")
        return s
    }

    companion object {
        private const val MAX_MESSAGE_LENGTH = 8192
        private val HTML_TAG_REGEX = Regex("<[^>]*>")
        private val CONTROL_CHAR_REGEX = Regex("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]")
    }

    /**
     * Closes the socket when the screen's ViewModel goes away, after the collectors' scope is
     * cancelled by the base class.
     */
    override fun onCleared() {
        super.onCleared()
        agentWs.disconnect()
    }
}
