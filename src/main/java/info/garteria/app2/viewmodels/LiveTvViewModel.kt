/*
 * Holds the live TV screen's state in one immutable LiveTvUiState behind a StateFlow, and fills it
 * from LiveTvRepository calls that each run in their own viewModelScope coroutine. Every change
 * goes through an update-and-copy of the current state, so concurrent loaders each replace only
 * the fields they own. Construction starts loading channels, current programs, stream profiles and
 * recordings. Recording actions reload the recording lists when they succeed. A started broadcast
 * stores its session and starts a status poll that clears the session once the poll reports no
 * stream.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.ScheduleRecordingRequest
import info.garteria.app2.data.model.StartBroadcastRequest
import info.garteria.app2.data.model.StreamProfile
import info.garteria.app2.data.model.TvChannel
import info.garteria.app2.repository.LiveTvRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LiveTvViewModel @Inject constructor(
    internal val repository: LiveTvRepository
) : ViewModel() {

    /**
     * Writable source of uiState; callers change it only through update with copy, which applies
     * each change atomically to the latest value.
     */
    internal val _uiState = MutableStateFlow(LiveTvUiState())
    val uiState: StateFlow<LiveTvUiState> = _uiState.asStateFlow()

    /**
     * Loading starts on construction, so the UI sees isLoading set before any request finishes.
     */
    init {
        loadInitialData()
    }

    /**
     * Each loader starts its own coroutine in viewModelScope, so the four requests run
     * concurrently and finish in any order; isLoading is one flag that several of them write.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            launch { loadChannels() }
            launch { loadCurrentPrograms() }
            launch { loadStreamProfiles() }
            launch { loadRecordings() }
        }
    }

    /**
     * Failure keeps the existing channel list and only sets isLoading false and an error message,
     * falling back to fixed text when the exception has no message.
     */
    fun loadChannels() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            
            repository.getChannels()
                .onSuccess { response ->
                    _uiState.update { it.copy(isLoading = false, channels = response.entries) }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "Failed to load channels"
                        )
                    }
                }
        }
    }

    /**
     * The query is stored before the branch, so the search field keeps showing it even when the
     * list is reloaded.
     */
    fun searchChannels(query: String) {
        _uiState.update { it.copy(searchQuery = query) }

        // An empty or whitespace-only query, such as "  ", reloads the full channel list instead
        // of searching.
        if (query.isBlank()) {
            loadChannels()
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            repository.searchChannels(query)
                .onSuccess { response ->
                    _uiState.update { it.copy(isLoading = false, channels = response.entries) }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "Search failed"
                        )
                    }
                }
        }
    }

    /**
     * Selecting a channel also replaces epgPrograms with that channel's guide once the request
     * returns.
     */
    fun selectChannel(channel: TvChannel) {
        _uiState.update { it.copy(selectedChannel = channel) }
        loadEpgForChannel(channel.uuid)
    }

    /**
     * With no profile selected the repository gets a null profile uuid.
     */
    fun getStreamUrl(channelUuid: String): String {
        val profileUuid = _uiState.value.selectedProfile?.uuid
        return repository.getStreamUrl(channelUuid, profileUuid)
    }

    /**
     * On failure nothing is written, so any earlier currentPrograms map stays.
     */
    internal fun loadCurrentPrograms() {
        viewModelScope.launch {
            repository.getCurrentPrograms()
                .onSuccess { programs ->
                    val programMap = programs.associateBy { it.channelUuid }
                    _uiState.update { it.copy(currentPrograms = programMap) }
                }
        }
    }

    fun loadEpgForChannel(channelUuid: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            // Epoch milliseconds divided by 1000 gives whole seconds, e.g. 1700000000123 becomes
            // 1700000000.
            val currentTime = System.currentTimeMillis() / 1000

            repository.getEpg(channelUuid, currentTime)
                .onSuccess { programs ->
                    _uiState.update { it.copy(isLoading = false, epgPrograms = programs) }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(isLoading = false, error = e.message ?: "Failed to load EPG")
                    }
                }
        }
    }

    /**
     * Each successful load resets selectedProfile, so a refresh replaces a profile the user picked
     * earlier.
     */
    internal fun loadStreamProfiles() {
        viewModelScope.launch {
            repository.getStreamProfiles()
                .onSuccess { profiles ->
                    val defaultProfile = profiles.find { it.isDefault } ?: profiles.firstOrNull()
                    _uiState.update {
                        it.copy(streamProfiles = profiles, selectedProfile = defaultProfile)
                    }
                }
        }
    }

    fun selectProfile(profile: StreamProfile) {
        _uiState.update { it.copy(selectedProfile = profile) }
    }

    /**
     * The three lists load in parallel and each writes only its own field; a failed request leaves
     * that list unchanged and sets no error.
     */
    fun loadRecordings() {
        viewModelScope.launch {
            launch {
                repository.getActiveRecordings()
                    .onSuccess { recordings ->
                        _uiState.update { it.copy(activeRecordings = recordings) }
                    }
            }
            launch {
                repository.getRecordings()
                    .onSuccess { recordings ->
                        _uiState.update { it.copy(recordings = recordings) }
                    }
            }
            launch {
                repository.getUpcomingRecordings()
                    .onSuccess { recordings ->
                        _uiState.update { it.copy(upcomingRecordings = recordings) }
                    }
            }
        }
    }

    /**
     * The request copies channel, event id, start, stop and title from the guide entry; success
     * refreshes all three recording lists.
     */
    fun scheduleRecording(program: EpgProgram) {
        viewModelScope.launch {
            repository.scheduleRecording(ScheduleRecordingRequest(program.channelUuid, program.eventId, program.start, program.stop, program.title))
                .onSuccess { loadRecordings() }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message ?: "Failed to schedule recording")
                    }
                }
        }
    }

    /**
     * On success the active, finished and upcoming lists are reloaded rather than edited in place.
     */
    fun cancelRecording(uuid: String) {
        viewModelScope.launch {
            repository.cancelRecording(uuid)
                .onSuccess { loadRecordings() }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message ?: "Failed to cancel recording")
                    }
                }
        }
    }

    fun deleteRecording(uuid: String) {
        viewModelScope.launch {
            repository.deleteRecording(uuid)
                .onSuccess { loadRecordings() }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message ?: "Failed to delete recording")
                    }
                }
        }
    }

    /**
     * Defaults give a 1280x720 stream at bitrate 2500 with useIonosphere on when the caller passes
     * only a title.
     */
    fun startBroadcast(
        title: String,
        description: String? = null,
        resolution: String = "1280x720",
        bitrate: Int = 2500,
        useIonosphere: Boolean = true
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            val request = StartBroadcastRequest(
                title = title,
                description = description,
                resolution = resolution,
                bitrate = bitrate,
                useIonosphere = useIonosphere
            )

            repository.startBroadcast(request)
                .onSuccess { session ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            broadcastSession = session,
                            isBroadcasting = true
                        )
                    }
                    // Polling starts only after the session is stored, using the id returned by
                    // the server.
                    startBroadcastStatusPolling(session.sessionId)
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "Failed to start broadcast"
                        )
                    }
                }
        }
    }

    /**
     * Without a stored session this returns at once, without touching isLoading or error.
     */
    fun stopBroadcast() {
        val sessionId = _uiState.value.broadcastSession?.sessionId ?: return

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            repository.stopBroadcast(sessionId)
                .onSuccess {
                    // Clearing broadcastSession here also makes later stopBroadcast and
                    // updateBroadcastSettings calls return early.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            broadcastSession = null,
                            isBroadcasting = false
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = e.message ?: "Failed to stop broadcast"
                        )
                    }
                }
        }
    }

    /**
     * Errors from the poll flow are dropped by the empty catch, which ends collection without
     * changing state.
     */
    private fun startBroadcastStatusPolling(sessionId: String) {
        viewModelScope.launch {
            repository.pollBroadcastStatus(sessionId)
                .catch { }
                .collect { streamInfo ->
                    if (streamInfo == null) {
                        _uiState.update { it.copy(isBroadcasting = false, broadcastSession = null) }
                    }
                }
        }
    }

    /**
     * Null bitrate or resolution is passed through to the repository as is; success changes no
     * local state, only failure sets an error.
     */
    fun updateBroadcastSettings(bitrate: Int? = null, resolution: String? = null) {
        val sessionId = _uiState.value.broadcastSession?.sessionId ?: return

        viewModelScope.launch {
            repository.updateBroadcastSettings(sessionId, bitrate, resolution)
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message ?: "Failed to update settings")
                    }
                }
        }
    }

    fun setTab(tab: LiveTvTab) {
        _uiState.update { it.copy(currentTab = tab) }
    }

    /**
     * Only the error field is reset; loaded data and loading state stay.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * Reruns the same four loaders as construction, so stream profile selection is reset as well.
     */
    fun refresh() {
        loadInitialData()
    }
}
