/*
 * Holds all state of the calling screens in one immutable VoIPUiState published through a
 * StateFlow, and turns each user action into a coroutine that calls VoIPRepository (or
 * FriendsRepository for contacts) and folds the returned Result into a copy of that state.
 * Successful writes to contacts, history, voicemail, speed dial, forwarding and blocking rules are
 * followed by a reload of that list rather than a local edit. Construction starts contacts,
 * history, SIP status, voicemail and active-call polling. Call actions read the current active or
 * incoming call before launching, and onCleared ends a call or conference outside viewModelScope.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CallBlockingRule
import info.garteria.app2.data.model.CallDirection
import info.garteria.app2.data.model.CallForwardingRule
import info.garteria.app2.data.model.CallState
import info.garteria.app2.data.model.CallType
import info.garteria.app2.data.model.PresenceStatus
import info.garteria.app2.data.model.SpeedDialEntry
import info.garteria.app2.data.model.VoIPCall
import info.garteria.app2.data.model.VoIPContact
import info.garteria.app2.data.model.VoIPSettings
import info.garteria.app2.repository.FriendsRepository
import info.garteria.app2.repository.VoIPRepository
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

@HiltViewModel
class VoIPViewModel @Inject constructor(
    internal val repository: VoIPRepository,
    private val friendsRepository: FriendsRepository
) : ViewModel() {

    /**
     * Every change goes through update with copy, so concurrent coroutines each apply their edit
     * to the latest snapshot instead of overwriting one another's fields. Writes that build a
     * value from a call captured earlier (answer, hold, resume) still replace that field with the
     * captured copy.
     */
    internal val _uiState = MutableStateFlow(VoIPUiState())
    val uiState: StateFlow<VoIPUiState> = _uiState.asStateFlow()

    init {
        loadInitialData()
    }

    /**
     * Sets isLoading before the loads start, and of these loads only loadContacts clears it, so
     * the spinner follows the contacts request while history, SIP status and voicemail finish on
     * their own. Each loader launches its own coroutine in viewModelScope, so the child launches
     * here return at once and the outer coroutine waits for no result.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            launch { loadContacts() }
            launch { loadCallHistory() }
            launch { getSipStatus() }
            launch { loadVoicemails() }
            // Each call of loadInitialData, including through refresh, replaces the collector of
            // pollActiveCalls.
            launch { pollActiveCalls() }
        }
    }

    // ===== CONTACTS =====

    fun loadContacts() {
        // Sets isLoading and clears any earlier error on every contacts load, so adding or
        // deleting a contact also shows the spinner until the reload ends.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            // Load friends from FriendsRepository
            val friendsResult = friendsRepository.getFriends()
            // Friends are the first source, and repository.getContacts is asked only when the
            // friends request fails. A successful but empty friends list still replaces contacts
            // with an empty list. Presence strings match only in exact lowercase, so "Online",
            // "offline" or null all become OFFLINE, and the SIP address is the username joined to
            // a fixed domain.
            if (friendsResult.isSuccess) {
                // id, userId and contactUserId all take friend.userId. displayName falls back to
                // username when null.
                val contacts = friendsResult.getOrThrow().friends.map { friend ->
                    VoIPContact(
                        id = friend.userId,
                        userId = friend.userId,
                        contactUserId = friend.userId,
                        displayName = friend.displayName ?: friend.username,
                        sipAddress = "${friend.username}@sip.example",
                        presenceStatus = when (friend.presenceStatus) {
                            "online" -> PresenceStatus.ONLINE
                            "away" -> PresenceStatus.AWAY
                            "busy" -> PresenceStatus.BUSY
                            "dnd" -> PresenceStatus.DO_NOT_DISTURB
                            else -> PresenceStatus.OFFLINE
                        },
                        lastSeenAt = friend.lastSeenAt
                    )
                }
                _uiState.update { it.copy(isLoading = false, contacts = contacts) }
            } else {
                // Only a failed friends request reaches here. If this fallback also fails, its
                // message is shown and contacts keep their previous value.
                val result = repository.getContacts()
                result.fold(
                    onSuccess = { contacts ->
                        _uiState.update { it.copy(isLoading = false, contacts = contacts) }
                    },
                    onFailure = { e ->
                        _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load contacts") }
                    }
                )
            }
        }
    }

    /**
     * Filters the contacts already held in state, with no network call. A blank query only clears
     * the results. Results are not recomputed when contacts reload, so they stay as they were
     * until the query is set again.
     */
    fun searchContacts(query: String) {
        _uiState.update { it.copy(searchQuery = query) }
        if (query.isBlank()) {
            _uiState.update { it.copy(searchResults = emptyList()) }
            return
        }
        // Matches display name or SIP address as a case-insensitive substring, and a contact with
        // a null sipAddress can still match by name. For the query "ann", a contact named "Joanne"
        // matches, and so does one whose address contains "ANN".
        val filtered = _uiState.value.contacts.filter {
            it.displayName.contains(query, ignoreCase = true) ||
            (it.sipAddress?.contains(query, ignoreCase = true) == true)
        }
        _uiState.update { it.copy(searchResults = filtered) }
    }

    /**
     * On success the whole list is fetched again through loadContacts rather than appending the
     * given contact, so the shown list is what the sources return.
     */
    fun addContact(contact: VoIPContact) {
        viewModelScope.launch {
            repository.addContact(contact).fold(
                onSuccess = { loadContacts() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to add contact") } }
            )
        }
    }

    fun deleteContact(contactId: String) {
        viewModelScope.launch {
            repository.deleteContact(contactId).fold(
                onSuccess = { loadContacts() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to delete contact") } }
            )
        }
    }

    /**
     * The local presence and status message change only after the repository call succeeds. On
     * failure both keep their old values.
     */
    fun updatePresence(status: PresenceStatus, statusMessage: String? = null) {
        viewModelScope.launch {
            repository.updatePresence(status, statusMessage).fold(
                onSuccess = { _uiState.update { it.copy(myPresence = status, myStatusMessage = statusMessage) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to update presence") } }
            )
        }
    }

    // ===== CALL OPERATIONS =====

    fun initiateCall(contact: VoIPContact, callType: CallType) {
        viewModelScope.launch {
            // CONNECTING is shown before the request, and the result of initiateCall moves it only
            // to RINGING or FAILED.
            _uiState.update { it.copy(isLoading = true, error = null, callState = CallState.CONNECTING) }

            // The call is placed by contact.id, which for contacts built from friends equals the
            // friend's userId.
            val result = repository.initiateCall(contact.id, callType)
            result.fold(
                onSuccess = { response ->
                    val callId = response.callId ?: ""
                    if (callId.isEmpty()) {
                        // A null or empty callId counts as failure, because hangup, hold, resume
                        // and DTMF all address the call by this ID.
                        _uiState.update { it.copy(isLoading = false, error = "Server did not return a valid call ID", callState = CallState.FAILED) }
                        // Since fold is inline, return@launch leaves the whole launched coroutine,
                        // not just the onSuccess lambda, and no call object is stored.
                        return@launch
                    }
                    val call = VoIPCall(
                        callId = callId,
                        remoteParty = contact,
                        state = CallState.RINGING,
                        type = callType,
                        direction = CallDirection.OUTGOING,
                        startTime = System.currentTimeMillis() / 1000
                    )
                    _uiState.update {
                        // startTime is in whole seconds: a clock reading of 1234567 ms gives 1234.
                        // Video is switched on only for a VIDEO call.
                        it.copy(
                            isLoading = false,
                            activeCall = call,
                            callState = CallState.RINGING,
                            isVideoEnabled = callType == CallType.VIDEO
                        )
                    }
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "Failed to initiate call",
                            callState = CallState.FAILED
                        )
                    }
                }
            )
        }
    }

    fun answerCall() {
        // The incoming call is read once, before launching. If handleIncomingCall replaces it
        // while the request runs, the earlier call is the one that becomes active.
        val call = _uiState.value.incomingCall ?: return
        viewModelScope.launch {
            repository.answerCall(call.callId).fold(
                onSuccess = {
                    _uiState.update {
                        // The answered call replaces any call that was active and gets connectTime
                        // in seconds. Video follows the call's type, not the current toggle.
                        it.copy(
                            activeCall = call.copy(state = CallState.CONNECTED, connectTime = System.currentTimeMillis() / 1000),
                            incomingCall = null,
                            callState = CallState.CONNECTED,
                            isVideoEnabled = call.type == CallType.VIDEO
                        )
                    }
                },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to answer call") } }
            )
        }
    }

    fun rejectCall() {
        val call = _uiState.value.incomingCall ?: return
        viewModelScope.launch {
            // After a rejection, callState falls back to the state of a still-active call, so
            // rejecting a second incoming call keeps the screen on the current one. With no active
            // call it returns to IDLE.
            repository.rejectCall(call.callId).fold(
                onSuccess = { _uiState.update { it.copy(incomingCall = null, callState = it.activeCall?.state ?: CallState.IDLE) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to reject call") } }
            )
        }
    }

    fun hangupCall() {
        // Success clears the call, resets mute, speaker and video, then reloads history so the
        // finished call appears. On failure the call stays active and only error is set.
        val call = _uiState.value.activeCall ?: return
        viewModelScope.launch {
            repository.hangupCall(call.callId).fold(
                onSuccess = {
                    _uiState.update {
                        it.copy(
                            activeCall = null,
                            callState = CallState.ENDED,
                            isMuted = false,
                            isSpeakerOn = false,
                            isVideoEnabled = false
                        )
                    }
                    loadCallHistory()
                },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to hang up") } }
            )
        }
    }

    /**
     * The three toggles change local state only and call no repository method.
     */
    fun toggleMute() {
        _uiState.update { it.copy(isMuted = !it.isMuted) }
    }

    fun toggleSpeaker() {
        _uiState.update { it.copy(isSpeakerOn = !it.isSpeakerOn) }
    }

    fun toggleVideo() {
        _uiState.update { it.copy(isVideoEnabled = !it.isVideoEnabled) }
    }

    fun holdCall() {
        val call = _uiState.value.activeCall ?: return
        viewModelScope.launch {
            // On success activeCall becomes a copy of the call read before the request, so any
            // change made to activeCall in between is overwritten. resumeCall follows the same
            // rule, setting CONNECTED.
            repository.holdCall(call.callId).fold(
                onSuccess = { _uiState.update { it.copy(activeCall = call.copy(state = CallState.ON_HOLD, isOnHold = true), callState = CallState.ON_HOLD) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to hold call") } }
            )
        }
    }

    fun resumeCall() {
        val call = _uiState.value.activeCall ?: return
        viewModelScope.launch {
            repository.resumeCall(call.callId).fold(
                onSuccess = { _uiState.update { it.copy(activeCall = call.copy(state = CallState.CONNECTED, isOnHold = false), callState = CallState.CONNECTED) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to resume call") } }
            )
        }
    }

    /**
     * The digit is sent as given, with no checks, and the Result is discarded, so a failed send
     * leaves no error in state.
     */
    fun sendDtmf(digit: String) {
        val call = _uiState.value.activeCall ?: return
        viewModelScope.launch {
            repository.sendDtmf(call.callId, digit)
        }
    }

    private var pollJob: Job? = null

    /**
     * Cancelling the previous job first keeps only one collector alive, so a refresh does not
     * stack polls that would apply each update twice.
     */
    internal fun pollActiveCalls() {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // catch swallows an upstream error, but the flow then completes, so polling stops
            // until pollActiveCalls is started again, for example by refresh.
            repository.pollActiveCalls()
                .catch { /* Polling errors are ignored */ }
                .collect { calls ->
                    if (calls.isEmpty() && _uiState.value.callState == CallState.CONNECTED) {
                        // An empty list ends the call only when callState is CONNECTED. While
                        // RINGING, CONNECTING or ON_HOLD, an empty list changes nothing here, so a
                        // held call is not cleared.
                        _uiState.update { it.copy(activeCall = null, callState = CallState.ENDED) }
                    } else if (calls.any { it.state == CallState.CONNECTED || it.direction == CallDirection.INCOMING }) {
                        // The server's connected or incoming call; an outgoing one still ringing is left as shown.
                        ActiveCallsCollector(this@VoIPViewModel).emit(calls)
                    }
                }
        }
    }

    // ===== CALL HISTORY =====

    fun loadCallHistory() {
        // A failure leaves the old history in place and sets no error.
        viewModelScope.launch {
            repository.getCallHistory().fold(
                onSuccess = { history ->
                    _uiState.update { it.copy(callHistory = history) }
                },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    fun deleteHistoryEntry(entryId: String) {
        viewModelScope.launch {
            repository.deleteHistoryEntry(entryId).fold(
                onSuccess = { loadCallHistory() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to delete entry") } }
            )
        }
    }

    /**
     * On success the list is emptied locally instead of being reloaded.
     */
    fun clearCallHistory() {
        viewModelScope.launch {
            repository.clearCallHistory().fold(
                onSuccess = { _uiState.update { it.copy(callHistory = emptyList()) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to clear history") } }
            )
        }
    }

    // ===== VOICEMAIL =====

    fun loadVoicemails() {
        // A null data becomes an empty list with an unread count of zero. With three voicemails of
        // which one is read, unreadVoicemailCount becomes 2.
        viewModelScope.launch {
            repository.getVoicemails().fold(
                onSuccess = { response ->
                    val voicemails = response.data ?: emptyList()
                    val unreadCount = voicemails.count { !it.isRead }
                    _uiState.update { it.copy(voicemails = voicemails, unreadVoicemailCount = unreadCount) }
                },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    /**
     * Success reloads all voicemails, so the unread count is recomputed from the repository. A
     * failure is silent and leaves the message unread in state.
     */
    fun markVoicemailRead(messageId: String) {
        viewModelScope.launch {
            repository.markVoicemailRead(messageId).fold(
                onSuccess = { loadVoicemails() },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    fun deleteVoicemail(messageId: String) {
        viewModelScope.launch {
            repository.deleteVoicemail(messageId).fold(
                onSuccess = { loadVoicemails() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to delete voicemail") } }
            )
        }
    }

    // ===== CONFERENCE =====

    fun createConference(name: String, participantIds: List<String>) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The room becomes currentConference and isLoading is cleared as soon as it is
            // created, and invitations follow only for a non-empty list. A failed invitation sets
            // error but keeps the room.
            repository.createConference(name).fold(
                onSuccess = { room ->
                    _uiState.update { it.copy(isLoading = false, currentConference = room) }
                    if (participantIds.isNotEmpty()) repository.inviteToConference(room.id, participantIds).onFailure { e ->
                        _uiState.update { it.copy(error = e.message ?: "Failed to invite participants") }
                    }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to create conference") }
                }
            )
        }
    }

    fun joinConference(roomId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.joinConference(roomId).fold(
                onSuccess = { room ->
                    _uiState.update { it.copy(isLoading = false, currentConference = room) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to join conference") }
                }
            )
        }
    }

    fun leaveConference() {
        // currentConference is cleared only when leaving succeeds. On failure the room stays
        // current.
        val room = _uiState.value.currentConference ?: return
        viewModelScope.launch {
            repository.leaveConference(room.id).fold(
                onSuccess = { _uiState.update { it.copy(currentConference = null) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to leave conference") } }
            )
        }
    }

    // ===== SIP =====

    fun registerSip(username: String, password: String) {
        // Presence is set to ONLINE locally after registration without calling updatePresence, and
        // unregisterSip sets OFFLINE the same way.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.registerSip(username, password).fold(
                onSuccess = { account ->
                    _uiState.update {
                        it.copy(isLoading = false, sipAccount = account, myPresence = PresenceStatus.ONLINE)
                    }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "SIP registration failed") }
                }
            )
        }
    }

    fun unregisterSip() {
        viewModelScope.launch {
            repository.unregisterSip().fold(
                onSuccess = {
                    _uiState.update { it.copy(sipAccount = null, myPresence = PresenceStatus.OFFLINE) }
                },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "SIP unregistration failed") } }
            )
        }
    }

    /**
     * Reads the current registration during the initial load. A failure leaves sipAccount as it
     * was and shows no error.
     */
    internal fun getSipStatus() {
        viewModelScope.launch {
            repository.getSipStatus().fold(
                onSuccess = { account ->
                    _uiState.update { it.copy(sipAccount = account) }
                },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    // ===== SETTINGS =====

    fun loadSettings() {
        // loadSettings is not part of the initial load, so voipSettings keeps the VoIPUiState
        // default until this call succeeds.
        viewModelScope.launch {
            repository.getVoIPSettings().fold(
                onSuccess = { s -> _uiState.update { it.copy(voipSettings = s) } },
                onFailure = { /* Use defaults */ }
            )
        }
    }

    /**
     * The settings returned by the repository are stored, not the argument, so the UI shows the
     * values as saved.
     */
    fun updateSettings(settings: VoIPSettings) {
        viewModelScope.launch {
            repository.updateVoIPSettings(settings).fold(
                onSuccess = { s -> _uiState.update { it.copy(voipSettings = s) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to update settings") } }
            )
        }
    }

    // ===== SPEED DIAL =====

    fun loadSpeedDial() {
        // Speed dial, forwarding and blocking rules share one pattern: a failed load keeps the old
        // list silently, and add and delete reload the list on success or set error on failure.
        // None of them is loaded at start.
        viewModelScope.launch {
            repository.getSpeedDial().fold(
                onSuccess = { dials -> _uiState.update { it.copy(speedDialEntries = dials) } },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    fun addSpeedDial(entry: SpeedDialEntry) {
        viewModelScope.launch {
            repository.addSpeedDial(entry).fold(
                onSuccess = { loadSpeedDial() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to add speed dial") } }
            )
        }
    }

    fun deleteSpeedDial(entryId: String) {
        viewModelScope.launch {
            repository.deleteSpeedDial(entryId).fold(
                onSuccess = { loadSpeedDial() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to delete speed dial") } }
            )
        }
    }

    // ===== CALL FORWARDING =====

    fun loadForwardingRules() {
        viewModelScope.launch {
            repository.getForwardingRules().fold(
                onSuccess = { rules -> _uiState.update { it.copy(forwardingRules = rules) } },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    fun addForwardingRule(rule: CallForwardingRule) {
        viewModelScope.launch {
            repository.addForwardingRule(rule).fold(
                onSuccess = { loadForwardingRules() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to add forwarding rule") } }
            )
        }
    }

    fun deleteForwardingRule(ruleId: String) {
        viewModelScope.launch {
            repository.deleteForwardingRule(ruleId).fold(
                onSuccess = { loadForwardingRules() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to delete forwarding rule") } }
            )
        }
    }

    // ===== CALL BLOCKING =====

    fun loadBlockingRules() {
        viewModelScope.launch {
            repository.getBlockingRules().fold(
                onSuccess = { rules -> _uiState.update { it.copy(blockingRules = rules) } },
                onFailure = { /* Silently handle */ }
            )
        }
    }

    fun addBlockingRule(rule: CallBlockingRule) {
        viewModelScope.launch {
            repository.addBlockingRule(rule).fold(
                onSuccess = { loadBlockingRules() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to add blocking rule") } }
            )
        }
    }

    fun deleteBlockingRule(ruleId: String) {
        viewModelScope.launch {
            repository.deleteBlockingRule(ruleId).fold(
                onSuccess = { loadBlockingRules() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message ?: "Failed to delete blocking rule") } }
            )
        }
    }

    // ===== UI STATE MANAGEMENT =====

    fun setTab(tab: VoIPTab) {
        _uiState.update { it.copy(currentTab = tab) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Clears the call fields locally only. Unlike hangupCall, it tells the repository nothing.
     */
    fun resetCallState() {
        _uiState.update {
            it.copy(
                activeCall = null,
                incomingCall = null,
                callState = CallState.IDLE,
                isMuted = false,
                isSpeakerOn = false,
                isVideoEnabled = false
            )
        }
    }

    /**
     * Reruns the whole initial load, including a restart of polling. Settings, speed dial and
     * rules are not reloaded.
     */
    fun refresh() {
        loadInitialData()
    }

    // ===== INCOMING CALL HANDLING =====

    fun handleIncomingCall(call: VoIPCall) {
        // An incoming call replaces any earlier incomingCall and sets callState to RINGING even
        // during an active call. rejectCall restores the active call's state afterwards.
        _uiState.update {
            it.copy(
                incomingCall = call,
                callState = CallState.RINGING
            )
        }
    }

    /**
     * A scope of its own is needed because viewModelScope is already cancelled when onCleared
     * runs. SupervisorJob keeps one failed cleanup from cancelling others in the scope, and the
     * scope itself is never cancelled.
     */
    private val cleanupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * State is read once. Hangup runs before leaving the conference, both in one coroutine, and
     * their Results are ignored.
     */
    override fun onCleared() {
        super.onCleared()
        val activeCall = _uiState.value.activeCall
        val conference = _uiState.value.currentConference
        if (activeCall != null || conference != null) {
            // Work is launched only when there is a call or conference to end, so clearing an idle
            // ViewModel starts no coroutine.
            cleanupScope.launch {
                activeCall?.let { call ->
                    repository.hangupCall(call.callId)
                }
                conference?.let { room ->
                    repository.leaveConference(room.id)
                }
            }
        }
    }
}
