package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.repository.CameraRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CameraMonitorViewModel @Inject constructor(
    private val repository: CameraRepository
) : ViewModel() {
    /**
     * Every change goes through update, so coroutines writing different fields at once keep each
     * other's changes.
     */
    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    fun startRelay(cameraId: String, quality: String) {
        viewModelScope.launch {
            // Success leaves the state as it is. A failure sets error to the exception message,
            // which may be null.
            repository.startRelay(cameraId, quality)
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun stopRelay(cameraId: String) {
        viewModelScope.launch {
            repository.stopRelay(cameraId)
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun getHlsUrl(cameraId: String): String {
        return repository.getHlsUrl(cameraId)
    }

    fun discoverOnvif(cameraId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // isLoading is cleared on both branches. Streams are reloaded only after discovery
            // succeeds, so a failed discovery keeps the old streams.
            repository.discoverOnvif(cameraId)
                .onSuccess { profiles ->
                    _uiState.update { it.copy(isLoading = false, onvifProfiles = profiles) }
                    // Reload the camera's streams after discovery
                    loadStreams(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun loadOnvifProfiles(cameraId: String) {
        viewModelScope.launch {
            // A failure here is ignored and leaves the profiles already in state untouched.
            repository.getOnvifProfiles(cameraId)
                .onSuccess { profiles -> _uiState.update { it.copy(onvifProfiles = profiles) } }
        }
    }

    fun loadOnvifCapabilities(cameraId: String) {
        viewModelScope.launch {
            // A failure here is ignored and leaves the capabilities already in state untouched.
            repository.getOnvifCapabilities(cameraId)
                .onSuccess { caps -> _uiState.update { it.copy(onvifCapabilities = caps) } }
        }
    }

    fun takeOnvifSnapshot(cameraId: String) {
        viewModelScope.launch {
            // The snapshot list is reloaded only after the capture succeeds.
            repository.takeOnvifSnapshot(cameraId)
                .onSuccess { loadSnapshots(cameraId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
