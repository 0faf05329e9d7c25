package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.TelescopeConnectRequest
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(FirmamentUiState())
    fun loadMessierCatalog(onlyVisible: Boolean = false) {
        // Without an observer location nothing is requested and isLoading is never set, so the
        // caller gets no error either.
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            // The previous error is cleared before each request so a stale message does not
            // outlive a retry.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            firmamentRepository.getMessierObjects(loc.latitude, loc.longitude, onlyVisible)
                .onSuccess { objects -> _uiState.update { it.copy(isLoading = false, messierObjects = objects) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, errorMessage = e.message) } }
        }
    }

    // Constellations are only fetched through a full sky refresh when none are loaded yet.
    fun loadConstellations() {
        if (_uiState.value.constellations.isNotEmpty()) return
        refreshSkyView()
    }

    fun loadIndiStatus() {
        viewModelScope.launch {
            firmamentRepository.getIndiStatus()
                .onSuccess { status -> _uiState.update { it.copy(indiStatus = status) } }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message ?: "Failed to load INDI status") } }
        }
    }

    fun loadConnectionProfiles() {
        viewModelScope.launch {
            firmamentRepository.getTelescopeConnections()
                .onSuccess { profiles -> _uiState.update { it.copy(connectionProfiles = profiles) } }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message ?: "Failed to load connections") } }
        }
    }

    fun connectTelescope(connectionId: String) {
        viewModelScope.launch {
            // isConnecting is reset on both success and failure; a failed connect leaves
            // connectedId unchanged.
            _uiState.update { it.copy(isConnecting = true) }
            firmamentRepository.connectTelescope(TelescopeConnectRequest(connectionId))
                .onSuccess {
                    _uiState.update { it.copy(isConnecting = false, connectedId = connectionId) }
                    // Status and profiles reload in their own coroutines, and polling starts only
                    // after a successful connect.
                    loadIndiStatus()
                    loadConnectionProfiles()
                    startPositionPolling(connectionId)
                }
                .onFailure { e -> _uiState.update { it.copy(isConnecting = false, errorMessage = e.message) } }
        }
    }

}
