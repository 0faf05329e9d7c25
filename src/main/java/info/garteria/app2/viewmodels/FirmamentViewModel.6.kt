package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.TelescopeSiteRequest
import info.garteria.app2.data.model.TelescopeSlewRateRequest
import info.garteria.app2.data.model.TelescopeTrackRequest
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {

    /**
     * update() applies each change atomically, so coroutines finishing at the same time do not
     * overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(FirmamentUiState())

    // Failures from the telescope commands are shown as the UI error message.
    fun telescopeAbort(connectionId: String) {
        // The command runs in viewModelScope, so it is cancelled when this ViewModel is cleared.
        viewModelScope.launch {
            firmamentRepository.telescopeAbort(connectionId)
                .onSuccess {
                    // isSlewing is cleared only when the abort succeeds. After a failure it keeps
                    // its last value, and only errorMessage changes.
                    _uiState.update { it.copy(isSlewing = false) }
                    loadCommandLog(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun telescopePark(connectionId: String) {
        viewModelScope.launch {
            firmamentRepository.telescopePark(connectionId)
                .onSuccess {
                    refreshTelescopePosition(connectionId)
                    loadCommandLog(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun telescopeUnpark(connectionId: String) {
        viewModelScope.launch {
            firmamentRepository.telescopeUnpark(connectionId)
                .onSuccess {
                    refreshTelescopePosition(connectionId)
                    loadCommandLog(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    // ---------- Track / slew / site ----------

    fun setTrackingMode(connectionId: String, mode: String) {
        viewModelScope.launch {
            firmamentRepository.setTrackingMode(TelescopeTrackRequest(connectionId, mode))
                .onSuccess {
                    refreshTelescopePosition(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun setSlewRate(connectionId: String, rate: Int) {
        viewModelScope.launch {
            // A successful rate change leaves the UI state untouched, and there is no position
            // refresh or log reload.
            firmamentRepository.setSlewRate(TelescopeSlewRateRequest(connectionId, rate))
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    /**
     * If the caller gives no elevation, 0.0 is sent.
     */
    fun setTelescopeSite(connectionId: String, lat: Double, lon: Double, elev: Double = 0.0) {
        viewModelScope.launch {
            firmamentRepository.setTelescopeSite(
                TelescopeSiteRequest(connectionId, lat, lon, elev)
            ).onFailure { e ->
                _uiState.update { it.copy(errorMessage = e.message) }
            }
        }
    }

}
