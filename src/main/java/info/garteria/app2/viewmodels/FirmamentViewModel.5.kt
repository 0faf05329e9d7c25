package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.TelescopeConnectRequest
import info.garteria.app2.data.model.TelescopeGotoRequest
import info.garteria.app2.data.model.TelescopeSyncRequest
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {
    /**
     * Changes go through update, so each copy is applied atomically against the current state.
     */
    private val _uiState = MutableStateFlow(FirmamentUiState())

    fun disconnectTelescope(connectionId: String) {
        viewModelScope.launch {
            // On success, polling stops before the connection and position are cleared. On failure
            // the connection state is left as it was and only the error is recorded, which may be
            // null if the exception has no message.
            firmamentRepository.disconnectTelescope(TelescopeConnectRequest(connectionId)).fold(
                onSuccess = {
                    stopPositionPolling()
                    // Forget the active connection and its last known position
                    _uiState.update { state ->
                        state.copy(
                            activeConnectionId = null,
                            telescopePosition = null
                        )
                    }
                    loadIndiStatus()
                    loadConnectionProfiles()
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(telescopeError = error.message)
                    }
                }
            )
        }
    }

    /**
     * A null targetName also clears any previously shown target.
     */
    fun telescopeGoto(connectionId: String, ra: Double, dec: Double, targetName: String? = null) {
        viewModelScope.launch {
            // The flag is raised before the request so the UI shows the slew as pending. Both
            // outcomes clear it again, but gotoTarget stays set after completion or failure.
            _uiState.update { state ->
                state.copy(
                    gotoInProgress = true,
                    gotoTarget = targetName
                )
            }
            firmamentRepository.telescopeGoto(TelescopeGotoRequest(connectionId, ra, dec, targetName)).fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(gotoInProgress = false)
                    }
                    loadCommandLog(connectionId)
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            telescopeError = error.message,
                            gotoInProgress = false
                        )
                    }
                }
            )
        }
    }

    fun telescopeGotoObject(connectionId: String, catalogId: String) {
        viewModelScope.launch {
            _uiState.update { state ->
                state.copy(
                    gotoInProgress = true,
                    gotoTarget = catalogId
                )
            }
            // Here the catalog id doubles as the displayed target, not a resolved name.
            firmamentRepository.telescopeGotoObject(connectionId, catalogId).fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(gotoInProgress = false)
                    }
                    loadCommandLog(connectionId)
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            telescopeError = error.message,
                            gotoInProgress = false
                        )
                    }
                }
            )
        }
    }

    /**
     * Sync sets no in-progress flag; success only refreshes the command log.
     */
    fun telescopeSync(connectionId: String, ra: Double, dec: Double) {
        viewModelScope.launch {
            firmamentRepository.telescopeSync(TelescopeSyncRequest(connectionId, ra, dec)).fold(
                onSuccess = {
                    loadCommandLog(connectionId)
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(telescopeError = error.message)
                    }
                }
            )
        }
    }
}
