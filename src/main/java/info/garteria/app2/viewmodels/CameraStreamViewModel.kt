/*
 * Backs a camera live-broadcast screen: it holds the setup form and streaming flags in uiState,
 * binds to CameraStreamService from init until onCleared, and copies the service's streamState
 * into uiState. startBroadcast checks the title, asks LiveTvRepository for a session, then starts
 * the service in the foreground with that session's RTMP details. stopBroadcast sends the service
 * a stop action and ends the server session through the repository unless the service is already
 * ending it. Form edits go through updateState; flash and camera changes, and bitrate changes
 * while streaming, are also passed to the bound service when connected.
 */
package info.garteria.app2.viewmodels

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import info.garteria.app2.data.model.ObsBroadcastSession
import info.garteria.app2.data.model.StartBroadcastRequest
import info.garteria.app2.repository.LiveTvRepository
import info.garteria.app2.service.CameraStreamService
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CameraStreamViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val liveTvRepository: LiveTvRepository
) : ViewModel() {

    /**
     * Null until onServiceConnected and again after a disconnect; every use is a safe call, so
     * actions taken before binding only change uiState.
     */
    private var cameraStreamService: CameraStreamService? = null
    /**
     * Set from bindService's result and cleared only by unbindService, so a disconnect leaves it
     * true and onCleared still unbinds.
     */
    private var isBound = false

    private val _uiState = MutableStateFlow(CameraStreamUiState())
    val uiState: StateFlow<CameraStreamUiState> = _uiState.asStateFlow()

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast succeeds only if the service hands back its LocalBinder, which holds when
            // it runs in this process.
            val binder = service as CameraStreamService.LocalBinder
            cameraStreamService = binder.getService()
            isBound = true

            // Runs in viewModelScope, so collection stops when the view model is cleared; each new
            // connection launches another collector.
            viewModelScope.launch {
                cameraStreamService?.streamState?.collect { streamState ->
                    updateState { it.copy(streamState = streamState) }
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            cameraStreamService = null
        }
    }

    init {
        bindService()
    }

    override fun onCleared() {
        super.onCleared()
        unbindService()
    }

    private fun bindService() {
        val intent = Intent(context, CameraStreamService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running; bindService returns false
        // when the bind is refused.
        isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindService() {
        // isBound is true while the binding is registered, so unbinding is skipped only if the
        // bind request was refused.
        if (isBound) {
            context.unbindService(serviceConnection)
            isBound = false
        }
    }

    fun startBroadcast() {
        // Snapshot taken before the launch, so the request carries the form values from the moment
        // of the call.
        val state = _uiState.value
        if (state.title.isBlank()) {
            updateState { it.copy(error = "Please enter a title") }
            return
        }

        viewModelScope.launch {
            updateState { it.copy(isLoading = true, error = null) }

            // A blank description is sent as null, so "   " reaches the server as no description.
            liveTvRepository.startBroadcast(
                StartBroadcastRequest(
                    state.title,
                    state.description.ifBlank { null },
                    state.selectedResolution,
                    state.selectedBitrate,
                    state.useIonosphere
                )
            ).fold(
                onSuccess = { session ->
                    updateState {
                        // The session is stored before the service starts so that stopBroadcast
                        // and refreshStatus can find its sessionId.
                        it.copy(
                            isLoading = false,
                            broadcastSession = session
                        )
                    }
                    startStreamingService(session)
                },
                onFailure = { error ->
                    updateState {
                        it.copy(
                            isLoading = false,
                            error = error.message ?: "Failed to start broadcast"
                        )
                    }
                }
            )
        }
    }

    private fun startStreamingService(session: ObsBroadcastSession) {
        // Resolution and bitrate are read from the current state, not the request snapshot, so an
        // edit made while the request ran is what the service gets.
        val intent = Intent(context, CameraStreamService::class.java).apply {
            action = CameraStreamService.ACTION_START_STREAM
            putExtra(CameraStreamService.EXTRA_SESSION_ID, session.sessionId)
            putExtra(CameraStreamService.EXTRA_RTMP_URL, session.rtmpUrl)
            putExtra(CameraStreamService.EXTRA_STREAM_KEY, session.streamKey)
            putExtra(CameraStreamService.EXTRA_RESOLUTION, _uiState.value.selectedResolution)
            putExtra(CameraStreamService.EXTRA_BITRATE, _uiState.value.selectedBitrate)
        }
        // isStreaming is set as soon as the start intent is sent, not when the service reports a
        // connection.
        context.startForegroundService(intent)
        updateState { it.copy(isStreaming = true) }
    }

    fun stopBroadcast() {
        viewModelScope.launch {
            updateState { it.copy(isLoading = true, error = null) }

            // A service streaming this session ends it on the server itself when it stops; a
            // second stop request would only get the server's error.
            val sessionId = _uiState.value.broadcastSession?.sessionId
            // Example: the service reports session "s1" as LIVE and uiState holds "s1", so
            // endedByService is true and no repository call is made; any other status, another
            // session or no bound service gives false.
            val endedByService = cameraStreamService?.streamState?.value?.let {
                it.sessionId == sessionId && (it.status == CameraStreamService.Status.CONNECTING || it.status == CameraStreamService.Status.LIVE)
            } == true

            // Stop the streaming service
            val intent = Intent(context, CameraStreamService::class.java).apply {
                action = CameraStreamService.ACTION_STOP_STREAM
            }
            // The stop intent is sent whether or not a session exists.
            context.startService(intent)

            // With no session there is nothing to end on the server, so only the local flags are
            // reset.
            if (sessionId == null) {
                updateState { it.copy(isLoading = false, isStreaming = false) }
                return@launch
            }

            (if (endedByService) Result.success(Unit) else liveTvRepository.stopBroadcast(sessionId)).fold(
                onSuccess = {
                    updateState {
                        it.copy(
                            isLoading = false,
                            isStreaming = false,
                            broadcastSession = null
                        )
                    }
                },
                onFailure = { error ->
                    updateState {
                        // On failure the session is still dropped and streaming marked off, so the
                        // screen returns to idle and shows the error.
                        it.copy(
                            isLoading = false,
                            isStreaming = false,
                            broadcastSession = null,
                            error = error.message
                        )
                    }
                }
            )
        }
    }

    fun updateTitle(title: String) {
        updateState { it.copy(title = title) }
    }

    fun updateDescription(description: String) {
        updateState { it.copy(description = description) }
    }

    fun updateResolution(resolution: String) {
        updateState { it.copy(selectedResolution = resolution) }
    }

    fun updateBitrate(bitrate: Int) {
        updateState { it.copy(selectedBitrate = bitrate) }
        // While idle the bitrate is only stored and used by the next startBroadcast; while
        // streaming it is also applied live.
        if (_uiState.value.isStreaming) {
            cameraStreamService?.updateBitrate(bitrate)
        }
    }

    fun updateUseIonosphere(use: Boolean) {
        updateState { it.copy(useIonosphere = use) }
    }

    fun toggleFlash() {
        // The new value comes from uiState and is passed explicitly, so the service is told the
        // flash state instead of toggling it.
        val newFlashState = !_uiState.value.isFlashOn
        updateState { it.copy(isFlashOn = newFlashState) }
        cameraStreamService?.toggleFlash(newFlashState)
    }

    fun switchCamera() {
        val newIsFront = !_uiState.value.isFrontCamera
        updateState { 
            it.copy(
                isFrontCamera = newIsFront
            )
        }
        // The service gets no target value, and the UI flag flips even when no service is bound.
        cameraStreamService?.switchCamera()
    }

    fun clearError() {
        updateState { it.copy(error = null) }
    }

    fun refreshStatus() {
        // Without a session there is nothing to poll, and a failed poll leaves the stored session
        // unchanged.
        val sessionId = _uiState.value.broadcastSession?.sessionId ?: return
        viewModelScope.launch {
            liveTvRepository.getBroadcastStatus(sessionId).fold(
                onSuccess = { session ->
                    updateState { it.copy(broadcastSession = session) }
                },
                onFailure = { /* Ignore */ }
            )
        }
    }

    /**
     * MutableStateFlow.update applies the function with compare-and-set, retrying on a concurrent
     * change, so the lambda may run more than once.
     */
    private inline fun updateState(update: (CameraStreamUiState) -> CameraStreamUiState) {
        _uiState.update(update)
    }
}
