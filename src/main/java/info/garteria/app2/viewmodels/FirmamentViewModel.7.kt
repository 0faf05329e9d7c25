package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(FirmamentUiState())

    private var positionPollingJob: Job? = null

    /**
     * On failure the previous command log stays in place and no error is shown.
     */
    fun loadCommandLog(connectionId: String) {
        viewModelScope.launch {
            firmamentRepository.getCommandLog(connectionId)
                .onSuccess { log ->
                    _uiState.update { it.copy(commandLog = log) }
                }
                .onFailure { exception ->
                    // Silently fail for command log
                }
        }
    }


    fun createTelescopeConnection(
        connectionName: String,
        equipmentId: String,
        indiDriver: String = "indi_celestron_gps",
        wifiModuleIp: String? = null,
        siteLatitude: Double? = null,
        siteLongitude: Double? = null,
        siteElevation: Double? = null
    ) {
        viewModelScope.launch {
            firmamentRepository.createTelescopeConnection(
                connectionName = connectionName,
                equipmentId = equipmentId,
                indiDriver = indiDriver,
                wifiModuleIp = wifiModuleIp,
                siteLatitude = siteLatitude,
                siteLongitude = siteLongitude,
                siteElevation = siteElevation
            )
                .onSuccess {
                    // Reload the profiles so the new connection shows up.
                    loadConnectionProfiles() // Refresh list
                }
                .onFailure { exception ->
                    _uiState.update { it.copy(error = exception.message) }
                }
        }
    }

    fun deleteTelescopeConnection(connectionId: String) {
        viewModelScope.launch {
            firmamentRepository.deleteTelescopeConnection(connectionId)
                .onSuccess {
                    loadConnectionProfiles() // Refresh list
                }
                .onFailure { exception ->
                    _uiState.update { it.copy(error = exception.message) }
                }
        }
    }

    /**
     * A failed fetch keeps the last known position and sets no error.
     */
    private fun refreshTelescopePosition(id: String) {
        viewModelScope.launch {
            firmamentRepository.getTelescopePosition(id)
                .onSuccess { position ->
                    _uiState.update { it.copy(telescopePosition = position) }
                }
                .onFailure {
                    // Silently fail for position updates
                }
        }
    }

    fun startPositionPolling(connectionId: String) {
        // Cancel any earlier loop first, so only one polling job ever writes positions into the
        // state.
        stopPositionPolling()
        _uiState.update { it.copy(isPollingPosition = true) }
        positionPollingJob = viewModelScope.launch {
            // Runs until stopPositionPolling cancels the job or the ViewModel is cleared along
            // with viewModelScope.
            while (true) {
                firmamentRepository.getTelescopePosition(connectionId)
                    .onSuccess { position ->
                        _uiState.update { it.copy(telescopePosition = position) }
                    }
                    .onFailure {
                        // Silently fail for position updates
                    }
                // The wait starts after each request finishes, so one cycle takes the request time
                // plus 2 s. Cancellation takes effect at this suspension point.
                delay(2000)
            }
        }
    }

    fun stopPositionPolling() {
        positionPollingJob?.cancel()
        positionPollingJob = null
        // The flag is reset even when no job was running.
        _uiState.update { it.copy(isPollingPosition = false) }
    }

    fun setFieldOfView(fov: Double) {
        // The new field of view is stored before the sky view refresh starts.
        _uiState.update { it.copy(selectedFieldOfView = fov) }
        refreshSkyView()
    }
}
