/*
 * Keeps the live TV player's screen state in one StateFlow and changes it from repository results
 * and player callbacks. Loading channels, stream profiles and the program guide each run in
 * viewModelScope and copy their results into that state. Switching channel builds a stream URL
 * from the selected profile and then reloads the guide; a successful guide load starts a
 * once-a-minute updater for the current program. Playback callbacks track buffering, and
 * scheduleRetry reconnects with a growing delay for up to three attempts, while the ready state
 * resets the count. retryJob, programUpdaterJob and epgJob each keep at most one running coroutine
 * of their kind, and the old one is cancelled before a new one starts.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.ScheduleRecordingRequest
import info.garteria.app2.data.model.StreamProfile
import info.garteria.app2.data.model.TvChannel
import info.garteria.app2.data.model.TvRecording
import info.garteria.app2.repository.LiveTvRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TvPlayerViewModel @Inject constructor(
    private val repository: LiveTvRepository
) : ViewModel() {

    /**
     * Every change goes through update on an immutable copy, so coroutines that write different
     * fields at the same time don't overwrite each other's changes.
     */
    private val _uiState = MutableStateFlow(TvPlayerUiState())
    val uiState: StateFlow<TvPlayerUiState> = _uiState.asStateFlow()

    private var retryJob: Job? = null
    private var programUpdaterJob: Job? = null
    private var epgJob: Job? = null
    /**
     * scheduleRetry compares the count with >=, so counts 0, 1 and 2 start an attempt and 3 stops
     * with an error.
     */
    private val maxRetries = 3

    fun loadChannelInfo(channelUuid: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            repository.getChannels()
                .onSuccess { channels ->
                    val channel = channels.entries.find { it.uuid == channelUuid }
                    _uiState.update { it.copy(
                        currentChannel = channel,
                        isLoading = false
                    )}
                }
                .onFailure { error ->
                    _uiState.update { it.copy(
                        error = error.message ?: "Failed to load channel",
                        isLoading = false
                    )}
                }
        }
    }

    fun loadChannels() {
        viewModelScope.launch {
            // Only success is handled, so on failure the channel list stays as it was and no error
            // is shown.
            repository.getChannels(limit = 200)
                .onSuccess { channels ->
                    _uiState.update { it.copy(channels = channels.entries) }
                }
        }
    }

    fun loadEpgForChannel(channelUuid: String) {
        // Cancelling the earlier request stops a slower response for the previous channel from
        // overwriting the newer channel's guide.
        epgJob?.cancel()
        epgJob = viewModelScope.launch {
            // Times are in seconds, which matches how program start and stop are compared below.
            val nowTimestamp = System.currentTimeMillis() / 1000

            repository.getEpg(channelUuid, nowTimestamp, 20)
                .onSuccess { programs ->
                    // Find current program
                    val now = System.currentTimeMillis() / 1000
                    // Both bounds are inclusive, so at now=1000 a program ending at 1000 and one
                    // starting at 1000 both match, and find returns the earlier one in list order.
                    val currentProgram = programs.find { it.start <= now && it.stop >= now }

                    _uiState.update { it.copy(
                        currentProgram = currentProgram,
                        epgPrograms = programs
                    )}

                    // Start EPG update timer
                    startCurrentProgramUpdater(programs)
                }
        }
    }

    private fun startCurrentProgramUpdater(programs: List<EpgProgram>) {
        // One updater at a time: the previous channel's must not set this channel's current program.
        programUpdaterJob?.cancel()
        programUpdaterJob = viewModelScope.launch {
            // With an empty program list the break condition never holds, so this loop runs until
            // the job is cancelled by a newer updater or by the scope.
            while (true) {
                // The first check comes a minute after start, because loadEpgForChannel has
                // already set the current program.
                delay(60000) // Check every minute
                val now = System.currentTimeMillis() / 1000
                val currentProgram = programs.find { it.start <= now && it.stop >= now }

                _uiState.update { it.copy(currentProgram = currentProgram) }

                // Break if we've passed the last program
                if (currentProgram == null && programs.isNotEmpty() &&
                    now > programs.last().stop) {
                    // Request new EPG data
                    _uiState.value.currentChannel?.let { channel ->
                        loadEpgForChannel(channel.uuid)
                    }
                    // The reload started just above starts its own updater once it succeeds, so
                    // this loop can stop here.
                    break
                }
            }
        }
    }

    fun loadStreamProfiles() {
        viewModelScope.launch {
            repository.getStreamProfiles()
                .onSuccess { profiles ->
                    val defaultProfile = profiles.find { it.isDefault } ?: profiles.firstOrNull()
                    _uiState.update { it.copy(
                        streamProfiles = profiles,
                        selectedProfile = defaultProfile
                    )}
                }
        }
    }

    fun selectProfile(profile: StreamProfile) {
        // With no current channel, only the selection is stored, and the next switchChannel or
        // retry uses it.
        _uiState.update { it.copy(selectedProfile = profile) }
        // Rebuild stream URL with new profile
        _uiState.value.currentChannel?.let { channel ->
            val newUrl = repository.getStreamUrl(channel.uuid, profile.uuid)
            _uiState.update { it.copy(currentStreamUrl = newUrl) }
        }
    }

    fun switchChannel(channel: TvChannel) {
        val profileId = _uiState.value.selectedProfile?.uuid
        val streamUrl = repository.getStreamUrl(channel.uuid, profileId)

        // Clearing the guide stops the previous channel's programs from showing while the new
        // guide loads; the retry count is not reset here.
        _uiState.update { it.copy(
            currentChannel = channel,
            currentStreamUrl = streamUrl,
            epgPrograms = emptyList(),
            currentProgram = null
        )}

        loadEpgForChannel(channel.uuid)
    }

    fun updatePlaybackState(state: Int) {
        // 2 = buffering, 3 = ready (player state codes)
        _uiState.update { it.copy(
            playbackState = state,
            isBuffering = state == 2
        )}

        when (state) {
            // Only the ready state resets the retry count and cancels a pending reconnect; every
            // other state leaves them as they are.
            3 -> {
                _uiState.update { it.copy(
                    retryCount = 0
                )}
                retryJob?.cancel()
            }
        }
    }

    fun updateIsPlaying(isPlaying: Boolean) {
        _uiState.update { it.copy(isPlaying = isPlaying) }
    }

    fun setError(error: String) {
        _uiState.update { it.copy(error = error) }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    fun scheduleRetry() {
        val retryCount = _uiState.value.retryCount
        // With count 3 the error is set and no coroutine is launched, so playback stays stopped
        // until the count is reset.
        if (retryCount >= maxRetries) {
            _uiState.update { it.copy(
                error = "Unable to connect after $maxRetries attempts. Please try again later."
            )}
            return
        }

        retryJob?.cancel()
        retryJob = viewModelScope.launch {
            _uiState.update { it.copy(retryCount = retryCount + 1) }

            // Exponential backoff: 2s, 4s, 8s
            val delayMs = (2000L * (1 shl retryCount)).coerceAtMost(8000L)
            delay(delayMs)

            // Reload stream URL to reconnect
            _uiState.value.currentChannel?.let { channel ->
                val profileId = _uiState.value.selectedProfile?.uuid
                // The URL is rebuilt from the current state when the delay ends, so a profile
                // chosen during the wait is used.
                val streamUrl = repository.getStreamUrl(channel.uuid, profileId)
                // Timestamp parameter makes the URL differ so the player reinitializes
                _uiState.update { it.copy(currentStreamUrl = "$streamUrl${if ('?' in streamUrl) '&' else '?'}t=${System.currentTimeMillis()}") }
            }
        }
    }

    fun scheduleRecording(program: EpgProgram) {
        viewModelScope.launch {
            val request = ScheduleRecordingRequest(
                channelUuid = program.channelUuid,
                eventId = program.eventId,
                start = program.start,
                stop = program.stop,
                title = program.title
            )

            repository.scheduleRecording(request)
                .onSuccess {
                    // The success message goes through the error field and is removed after
                    // 3 seconds if it is still shown.
                    _uiState.update { it.copy(
                        error = "Recording scheduled: ${program.title}"
                    )}
                    // Clear the success message after 3 seconds
                    viewModelScope.launch {
                        delay(3000)
                        // The clear is skipped if a different message has replaced this one within
                        // the 3 seconds.
                        _uiState.update { if (it.error == "Recording scheduled: ${program.title}") it.copy(error = null) else it }
                    }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(
                        error = error.message ?: "Failed to schedule recording"
                    )}
                }
        }
    }

    fun getRecordingUrl(recording: TvRecording): String {
        // Use Tvheadend API URL with recording UUID
        val baseUrl = "https://media.example/api/tvheadend"
        // Unlike stream URLs, this is built here without the repository, with the uuid added to a
        // fixed base.
        return "$baseUrl/dvrfile/${recording.uuid}"
    }

    override fun onCleared() {
        super.onCleared()
        // The other jobs run in viewModelScope, which the ViewModel cancels when it is cleared.
        retryJob?.cancel()
    }
}
