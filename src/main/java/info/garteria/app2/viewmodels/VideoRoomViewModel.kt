/*
 * Drives a video-room screen by holding one immutable VideoRoomUiState in a MutableStateFlow and
 * replacing it with copy() after each repository call. Most actions read the current state at once
 * and return early when no room is active. They then launch a coroutine in viewModelScope that
 * calls VideoRoomRepository and folds the Result's success or failure into the state, using a
 * fallback error text when the exception has no message. Joining a room loads its details, resets
 * per-room fields and starts two polling collectors for participants and chat, and leaving the
 * room or clearing the ViewModel cancels them. Panel, dialog and mic or camera toggles change only
 * local state, and some panels load their data when they open.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CreatePollRequest
import info.garteria.app2.data.model.CreateVideoRoomRequest
import info.garteria.app2.data.model.ParticipantRole
import info.garteria.app2.data.model.PollOptionInput
import info.garteria.app2.data.model.RoomReaction
import info.garteria.app2.data.model.UpdateParticipantRequest
import info.garteria.app2.data.model.UpdateVideoRoomSettingsRequest
import info.garteria.app2.data.model.UpdateWhiteboardRequest
import info.garteria.app2.repository.VideoRoomRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repository through the constructor, and building the instance immediately
 * starts the lobby loads in init.
 */
@HiltViewModel
class VideoRoomViewModel @Inject constructor(
    internal val repository: VideoRoomRepository
) : ViewModel() {

    // UI State
    internal val _uiState = MutableStateFlow(VideoRoomUiState())
    /**
     * Read-only view handed to the UI. Every write in this class goes through _uiState.update,
     * which applies each change atomically to the latest value, so coroutines finishing at the
     * same time do not overwrite each other's fields.
     */
    val uiState: StateFlow<VideoRoomUiState> = _uiState.asStateFlow()
    /**
     * Handle of the running chat collector, kept so startPolling can cancel an older collector
     * before starting a new one and stopPolling can end it.
     */
    private var chatPollJob: Job? = null
    private var participantPollJob: Job? = null
    /**
     * viewModelScope is already cancelled when onCleared runs, so the final leave call needs its
     * own scope. SupervisorJob keeps one failed child from cancelling the scope, and
     * Dispatchers.IO runs the call off the main thread.
     */
    private val cleanupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Loads the same two lobby lists that refresh reloads, so the room list and invites start
     * loading as soon as the ViewModel exists.
     */
    init {
        loadRooms()
        loadInvites()
    }

    // -------------------------------------------------------------------------
    // Room Management
    // -------------------------------------------------------------------------

    fun loadRooms() {
        viewModelScope.launch {
            // Sets the loading flag and clears any old error before the request. Either outcome
            // below resets isLoading to false.
            _uiState.update { it.copy(isLoading = true, error = null) }

            repository.getRooms()
                .onSuccess { rooms ->
                    _uiState.update {
                        // A null list from the repository is stored as an empty list, so the rooms
                        // field itself is not set to null here.
                        it.copy(
                            rooms = rooms ?: emptyList(),
                            isLoading = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            error = error.message ?: "Failed to load rooms",
                            isLoading = false
                        )
                    }
                }
        }
    }

    fun createRoom(request: CreateVideoRoomRequest) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            // On success the dialog is closed, and then loadRooms and joinRoom each launch their
            // own coroutine. They run side by side rather than one after the other, and each sets
            // and clears isLoading on its own.
            repository.createRoom(request)
                .onSuccess { room ->
                    _uiState.update { it.copy(isLoading = false, showCreateRoomDialog = false) }
                    loadRooms()
                    // Auto-join after creation
                    joinRoom(room.id)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            error = error.message ?: "Failed to create room",
                            isLoading = false
                        )
                    }
                }
        }
    }

    fun deleteRoom(roomId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            // A successful delete reloads the whole list from the server instead of removing the
            // item locally. activeRoom is not touched here.
            repository.deleteRoom(roomId)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    loadRooms()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            error = error.message ?: "Failed to delete room",
                            isLoading = false
                        )
                    }
                }
        }
    }

    fun joinRoom(roomId: String, password: String? = null) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            // Runs three requests in sequence: join, then getRoom, then getParticipants. Only the
            // room fetch decides whether the screen switches to the room.
            repository.joinRoom(roomId, password)
                .onSuccess {
                    // Load room details
                    val roomResult = repository.getRoom(roomId)
                    val participantsResult = repository.getParticipants(roomId)
                    // Polling starts only after the state already holds the new room. The initial
                    // chat load then runs alongside the chat poll, and since both replace
                    // chatMessages, whichever response arrives later is what stays.
                    roomResult.onSuccess { room ->
                        // A failed participant load still shows the room, with no participants
                        _uiState.update {
                            // Resets everything carried over from an earlier room and sets mic and
                            // camera from the room's join settings. For example, muteOnJoin = true
                            // and videoOffOnJoin = false give isMicOn = false and isCameraOn =
                            // true.
                            it.copy(
                                activeRoom = room,
                                participants = participantsResult.getOrDefault(emptyList()),
                                chatMessages = emptyList(),
                                isMicOn = !room.muteOnJoin,
                                isCameraOn = !room.videoOffOnJoin,
                                isScreenSharing = false,
                                isHandRaised = false,
                                isRecording = false,
                                activeRecording = null,
                                chatDraft = "",
                                isLoading = false
                            )
                        }

                        // Start polling
                        startPolling(roomId)

                        // Load initial chat
                        loadChatMessages(roomId)
                    }.onFailure { error ->
                        _uiState.update {
                            // The server already accepted the join here, but activeRoom keeps its
                            // previous value and no polling starts for this room.
                            it.copy(
                                error = error.message ?: "Failed to load room details",
                                isLoading = false
                            )
                        }
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            error = error.message ?: "Failed to join room",
                            isLoading = false
                        )
                    }
                }
        }
    }

    fun leaveRoom() {
        // Without an active room there is nothing to leave, so the call is a no-op.
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Polling is stopped before the leave request so no poll result can refill
            // participants or chat after the fields below are cleared.
            stopPolling()

            repository.leaveRoom(room.id)
                .onSuccess {
                    _uiState.update {
                        // Returns every room-scoped list, media flag and panel flag to its
                        // default, with mic and camera back on. The room list is then reloaded
                        // from the server.
                        it.copy(
                            activeRoom = null,
                            participants = emptyList(),
                            chatMessages = emptyList(),
                            waitingRoomUsers = emptyList(),
                            breakoutRooms = emptyList(),
                            polls = emptyList(),
                            whiteboards = emptyList(),
                            isMicOn = true,
                            isCameraOn = true,
                            isScreenSharing = false,
                            isHandRaised = false,
                            isRecording = false,
                            activeRecording = null,
                            isChatPanelOpen = false,
                            isParticipantPanelOpen = false,
                            isBreakoutPanelOpen = false,
                            isPollsPanelOpen = false,
                            isWhiteboardPanelOpen = false,
                            showMoreMenu = false,
                            chatDraft = ""
                        )
                    }
                    loadRooms()
                }
                .onFailure { error ->
                    _uiState.update {
                        // Apart from the error, the state is left as it was, so the user is still
                        // shown inside the room.
                        it.copy(error = error.message ?: "Failed to leave room")
                    }
                    // The room is still active, so its polling resumes.
                    startPolling(room.id)
                }
        }
    }

    fun updateRoomSettings(request: UpdateVideoRoomSettingsRequest) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // The server's returned room replaces activeRoom as a whole. The request is not merged
            // into the old value locally.
            repository.updateRoomSettings(room.id, request)
                .onSuccess { updatedRoom ->
                    _uiState.update { it.copy(activeRoom = updatedRoom) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to update settings")
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Participant Management
    // -------------------------------------------------------------------------

    fun loadParticipants() {
        // Used as a refresh after several actions. A failure is ignored, the previous list stays
        // and no error is shown.
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.getParticipants(room.id)
                .onSuccess { participants ->
                    _uiState.update { it.copy(participants = participants) }
                }
        }
    }

    fun updateParticipant(userId: String, request: UpdateParticipantRequest) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // On success the full participant list is fetched again, and the returned participant
            // is not used. The participant poll also writes this field.
            repository.updateParticipant(room.id, userId, request)
                .onSuccess { updated ->
                    // Refresh participants
                    loadParticipants()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to update participant")
                    }
                }
        }
    }

    fun muteParticipant(userId: String) {
        // Sets only isMuted by name, so every other constructor parameter of the request takes its
        // default.
        updateParticipant(userId, UpdateParticipantRequest(isMuted = true))
    }

    fun unmuteParticipant(userId: String) {
        updateParticipant(userId, UpdateParticipantRequest(isMuted = false))
    }

    fun changeParticipantRole(userId: String, role: ParticipantRole) {
        // Sets only role by name, leaving isMuted and any other parameters at their defaults.
        updateParticipant(userId, UpdateParticipantRequest(role = role))
    }

    // -------------------------------------------------------------------------
    // Chat Management
    // -------------------------------------------------------------------------

    fun loadChatMessages(roomId: String? = null) {
        // The explicit argument wins over the active room, which lets joinRoom pass the id
        // directly. With neither, nothing loads, and a failed load is ignored.
        val id = roomId ?: _uiState.value.activeRoom?.id ?: return
        viewModelScope.launch {
            repository.getChatMessages(id)
                .onSuccess { messages ->
                    _uiState.update { it.copy(chatMessages = messages) }
                }
        }
    }

    fun sendChatMessage() {
        val room = _uiState.value.activeRoom ?: return
        // The draft is trimmed before the empty check. For example, "   " becomes "" and the
        // method returns without sending or clearing anything.
        val content = _uiState.value.chatDraft.trim()
        if (content.isEmpty()) return

        viewModelScope.launch {
            // The input is emptied right away, before the request completes.
            _uiState.update { it.copy(chatDraft = "") }

            repository.sendChatMessage(room.id, content)
                .onSuccess { message ->
                    _uiState.update {
                        // Appends the server's copy of the message to the local list. The next
                        // chat poll result replaces the whole list anyway.
                        it.copy(
                            chatMessages = it.chatMessages + message
                        )
                    }
                }
                .onFailure { error ->
                    // Restore draft on failure
                    _uiState.update {
                        // Puts back the trimmed text, so leading and trailing spaces are lost.
                        // Anything typed into the draft while the request ran is replaced by this
                        // text.
                        it.copy(
                            chatDraft = content,
                            error = error.message ?: "Failed to send message"
                        )
                    }
                }
        }
    }

    fun updateChatDraft(text: String) {
        _uiState.update { it.copy(chatDraft = text) }
    }

    // -------------------------------------------------------------------------
    // Recording
    // -------------------------------------------------------------------------

    fun startRecording() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // isRecording and activeRecording change only after a successful response, so they
            // reflect what the server confirmed.
            repository.startRecording(room.id)
                .onSuccess { recording ->
                    _uiState.update {
                        it.copy(
                            isRecording = true,
                            activeRecording = recording
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to start recording")
                    }
                }
        }
    }

    fun stopRecording() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Stopping clears both fields. The returned recording is not stored here; the
            // recordings list comes only from loadRecordings.
            repository.stopRecording(room.id)
                .onSuccess { recording ->
                    _uiState.update {
                        it.copy(
                            isRecording = false,
                            activeRecording = null
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to stop recording")
                    }
                }
        }
    }

    /**
     * Chooses the action from the last confirmed flag: true calls stopRecording and false calls
     * startRecording.
     */
    fun toggleRecording() {
        if (_uiState.value.isRecording) {
            stopRecording()
        } else {
            startRecording()
        }
    }

    fun loadRecordings() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // A failed load is ignored and leaves the previous recordings list in place.
            repository.getRecordings(room.id)
                .onSuccess { recordings ->
                    _uiState.update { it.copy(recordings = recordings) }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Invites
    // -------------------------------------------------------------------------

    fun loadInvites() {
        viewModelScope.launch {
            // Invites are not tied to a room, so this load needs no active room. Null becomes an
            // empty list, and a failure is ignored.
            repository.getMyInvites()
                .onSuccess { invites ->
                    _uiState.update { it.copy(invites = invites ?: emptyList()) }
                }
        }
    }

    fun sendInvite(invitedUserId: String, message: String? = null) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Only a failure changes the state. A successful send leaves everything as it was.
            repository.sendInvite(room.id, invitedUserId, message)
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to send invite")
                    }
                }
        }
    }

    fun respondToInvite(inviteId: String, accept: Boolean) {
        viewModelScope.launch {
            // After success the invite list is reloaded. When the invite was accepted, the room
            // named in the returned invite is joined through the full joinRoom sequence.
            repository.respondToInvite(inviteId, accept)
                .onSuccess { invite ->
                    loadInvites()
                    if (accept) {
                        // Auto-join the room
                        joinRoom(invite.roomId)
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to respond to invite")
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Screen Sharing
    // -------------------------------------------------------------------------

    fun startScreenShare() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // isScreenSharing is set only after success. The returned session is not kept.
            repository.startScreenShare(room.id)
                .onSuccess { session ->
                    _uiState.update { it.copy(isScreenSharing = true) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to start screen share")
                    }
                }
        }
    }

    fun stopScreenShare() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.stopScreenShare(room.id)
                .onSuccess {
                    _uiState.update { it.copy(isScreenSharing = false) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to stop screen share")
                    }
                }
        }
    }

    fun toggleScreenShare() {
        // Like toggleRecording, this chooses start or stop from the last confirmed isScreenSharing
        // value.
        if (_uiState.value.isScreenSharing) stopScreenShare() else startScreenShare()
    }

    // -------------------------------------------------------------------------
    // Reactions & Hand Raise
    // -------------------------------------------------------------------------

    fun sendReaction(reaction: RoomReaction) {
        val room = _uiState.value.activeRoom ?: return
        // Show locally first for instant feedback
        _uiState.update { it.copy(pendingReaction = reaction, showReactionPicker = false) }
        // The result of sendReaction is not inspected, so a failed send shows no error while the
        // local reaction still appears. pendingReaction stays set until consumeReaction clears it.
        viewModelScope.launch {
            repository.sendReaction(room.id, reaction)
        }
    }

    fun toggleHandRaise() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // On success the local flag is flipped rather than set from a server value. This
            // assumes the server toggled from the same starting state as the local flag.
            repository.toggleHandRaise(room.id)
                .onSuccess {
                    _uiState.update { it.copy(isHandRaised = !it.isHandRaised) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to toggle hand raise")
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Waiting Room
    // -------------------------------------------------------------------------

    fun loadWaitingRoom() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // A failed load is ignored and leaves the previous waiting-room list in place.
            repository.getWaitingRoom(room.id)
                .onSuccess { users ->
                    _uiState.update { it.copy(waitingRoomUsers = users) }
                }
        }
    }

    fun admitFromWaitingRoom(userId: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // After a successful admit, both the waiting room and the participant list are
            // reloaded, each in its own coroutine.
            repository.admitFromWaitingRoom(room.id, userId)
                .onSuccess {
                    loadWaitingRoom()
                    loadParticipants()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to admit user")
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Breakout Rooms
    // -------------------------------------------------------------------------

    fun loadBreakoutRooms() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // A failed load is ignored and leaves the previous breakout list in place.
            repository.getBreakoutRooms(room.id)
                .onSuccess { rooms ->
                    _uiState.update { it.copy(breakoutRooms = rooms) }
                }
        }
    }

    fun createBreakoutRoom(name: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Creating, starting and ending a breakout room all refetch the list on success
            // instead of editing it locally.
            repository.createBreakoutRoom(room.id, name)
                .onSuccess {
                    loadBreakoutRooms()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to create breakout room")
                    }
                }
        }
    }

    fun startBreakoutRoom(breakoutRoomId: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.startBreakoutRoom(room.id, breakoutRoomId)
                .onSuccess { loadBreakoutRooms() }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to start breakout room")
                    }
                }
        }
    }

    fun endBreakoutRoom(breakoutRoomId: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.endBreakoutRoom(room.id, breakoutRoomId)
                .onSuccess { loadBreakoutRooms() }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to end breakout room")
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Polls
    // -------------------------------------------------------------------------

    fun loadPolls() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.getPolls(room.id)
                .onSuccess { polls ->
                    _uiState.update { it.copy(polls = polls) }
                }
        }
    }

    fun createPoll(question: String, options: List<String>) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Each option string is wrapped in PollOptionInput in the given order. Empty or
            // duplicate options are passed through unchecked here.
            repository.createPoll(room.id, CreatePollRequest(question = question, options = options.map { PollOptionInput(it) }))
                .onSuccess { loadPolls() }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to create poll")
                    }
                }
        }
    }

    fun votePoll(pollId: String, optionId: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Voting and closing a poll both refetch all polls on success, so vote counts come
            // from the server response.
            repository.votePoll(room.id, pollId, optionId)
                .onSuccess { loadPolls() }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to vote")
                    }
                }
        }
    }

    fun closePoll(pollId: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.closePoll(room.id, pollId)
                .onSuccess { loadPolls() }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to close poll")
                    }
                }
        }
    }

    // -------------------------------------------------------------------------
    // Whiteboard
    // -------------------------------------------------------------------------

    fun loadWhiteboards() {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // A failed load is ignored and leaves the previous whiteboard list in place.
            repository.getWhiteboards(room.id)
                .onSuccess { boards ->
                    _uiState.update { it.copy(whiteboards = boards) }
                }
        }
    }

    fun createWhiteboard(title: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            repository.createWhiteboard(room.id, title)
                .onSuccess { loadWhiteboards() }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message ?: "Failed to create whiteboard")
                    }
                }
        }
    }

    fun renameWhiteboard(whiteboardId: String, newTitle: String) {
        val room = _uiState.value.activeRoom ?: return
        viewModelScope.launch {
            // Renaming sends only the title in UpdateWhiteboardRequest, then reloads every
            // whiteboard on success.
            repository.updateWhiteboard(
                room.id, whiteboardId,
                UpdateWhiteboardRequest(title = newTitle)
            ).onSuccess { loadWhiteboards() }
            .onFailure { error ->
                _uiState.update {
                    it.copy(error = error.message ?: "Failed to rename whiteboard")
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Mic / Camera Toggles
    // -------------------------------------------------------------------------

    fun toggleMic() {
        // Flips only the local flag, and this method makes no repository call.
        _uiState.update { it.copy(isMicOn = !it.isMicOn) }
    }

    fun toggleCamera() {
        _uiState.update { it.copy(isCameraOn = !it.isCameraOn) }
    }

    // -------------------------------------------------------------------------
    // Panel Toggles
    // -------------------------------------------------------------------------

    fun toggleChatPanel() {
        // Opening chat closes the participant panel, while closing chat leaves it as it was. For
        // example, chat false and participants true become chat true and participants false. Other
        // panels are untouched.
        _uiState.update {
            it.copy(
                isChatPanelOpen = !it.isChatPanelOpen,
                isParticipantPanelOpen = if (!it.isChatPanelOpen) false else it.isParticipantPanelOpen
            )
        }
    }

    fun toggleParticipantPanel() {
        // Mirror of toggleChatPanel: opening participants closes chat, and closing participants
        // leaves chat alone.
        _uiState.update {
            it.copy(
                isParticipantPanelOpen = !it.isParticipantPanelOpen,
                isChatPanelOpen = if (!it.isParticipantPanelOpen) false else it.isChatPanelOpen
            )
        }
    }

    fun setShowCreateRoomDialog(show: Boolean) {
        _uiState.update { it.copy(showCreateRoomDialog = show) }
    }

    fun setShowReactionPicker(show: Boolean) {
        _uiState.update { it.copy(showReactionPicker = show) }
    }

    fun setShowMoreMenu(show: Boolean) {
        _uiState.update { it.copy(showMoreMenu = show) }
    }

    fun toggleBreakoutPanel() {
        _uiState.update {
            // The old flag is read before closeAllPanels resets it. After this call no other panel
            // or the more menu is open, and only this panel can be. The lambda has no side
            // effects, so a retry inside update under contention is harmless.
            val closing = it.isBreakoutPanelOpen
            closeAllPanels()(it).copy(isBreakoutPanelOpen = !closing)
        }
        // The flag is read again after the update, so the data loads only when the panel ended up
        // open.
        if (_uiState.value.isBreakoutPanelOpen) loadBreakoutRooms()
    }

    fun togglePollsPanel() {
        _uiState.update {
            val closing = it.isPollsPanelOpen
            closeAllPanels()(it).copy(isPollsPanelOpen = !closing)
        }
        if (_uiState.value.isPollsPanelOpen) loadPolls()
    }

    fun toggleWhiteboardPanel() {
        _uiState.update {
            val closing = it.isWhiteboardPanelOpen
            closeAllPanels()(it).copy(isWhiteboardPanelOpen = !closing)
        }
        if (_uiState.value.isWhiteboardPanelOpen) loadWhiteboards()
    }

    /**
     * Returns a function rather than a state so it can be applied inside update lambdas as
     * closeAllPanels()(it). It also closes the more menu.
     */
    private fun closeAllPanels(): (VideoRoomUiState) -> VideoRoomUiState {
        return { state ->
            state.copy(
                isChatPanelOpen = false,
                isParticipantPanelOpen = false,
                isBreakoutPanelOpen = false,
                isPollsPanelOpen = false,
                isWhiteboardPanelOpen = false,
                showMoreMenu = false
            )
        }
    }

    /**
     * Called once the UI has shown pendingReaction, so the same reaction is not shown twice.
     */
    fun consumeReaction() {
        _uiState.update { it.copy(pendingReaction = null) }
    }

    // -------------------------------------------------------------------------
    // Error
    // -------------------------------------------------------------------------

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // -------------------------------------------------------------------------
    // Refresh
    // -------------------------------------------------------------------------

    fun refresh() {
        // Reloads only lobby data; nothing for the active room is refreshed.
        loadRooms()
        loadInvites()
    }

    // -------------------------------------------------------------------------
    // Polling
    // -------------------------------------------------------------------------

    private fun startPolling(roomId: String) {
        // Poll participants
        participantPollJob?.cancel()
        // The older collector is cancelled first, so only one participant poll writes the state.
        // The catch block swallows the error, but the flow then completes, and this collector
        // stops updating until startPolling runs again.
        participantPollJob = viewModelScope.launch {
            repository.pollParticipants(roomId)
                .catch { /* Silently ignore polling errors */ }
                .collect { participants ->
                    _uiState.update { it.copy(participants = participants) }
                }
        }

        // Poll chat messages
        chatPollJob?.cancel()
        // Each chat poll result replaces chatMessages as a whole, including any message that
        // sendChatMessage appended locally.
        chatPollJob = viewModelScope.launch {
            repository.pollChatMessages(roomId)
                .catch { /* Silently ignore polling errors */ }
                .collect { messages ->
                    _uiState.update { it.copy(chatMessages = messages) }
                }
        }
    }

    /**
     * The handles are set to null after cancelling, so calling stopPolling again only cancels
     * nothing.
     */
    private fun stopPolling() {
        participantPollJob?.cancel()
        participantPollJob = null
        chatPollJob?.cancel()
        chatPollJob = null
    }

    // -------------------------------------------------------------------------
    // Cleanup
    // -------------------------------------------------------------------------

    override fun onCleared() {
        super.onCleared()
        // Stops the collectors explicitly, even though viewModelScope is being cancelled as well.
        stopPolling()
        // Leave room if still active
        val room = _uiState.value.activeRoom
        // The leave request is sent only if a room is still active. Its outcome does not change
        // the state, since this ViewModel is no longer used.
        if (room != null) {
            cleanupScope.launch {
                try {
                    // A failed Result is ignored, and any exception thrown by the call is caught
                    // and dropped.
                    repository.leaveRoom(room.id)
                } catch (e: Exception) {
                    // Best effort cleanup
                }
            }
        }
    }
}
