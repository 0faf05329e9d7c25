package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateAlertRequest
import info.garteria.app2.data.model.UpdateImageSettingsRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel : ViewModel() {

    /**
     * Both must be assigned before any method runs, because reading an unassigned lateinit
     * property throws.
     */
    private lateinit var repository: CameraRepository
    private lateinit var _uiState: MutableStateFlow<CameraMonitorUiState>

    fun updateAlert(alertId: String, request: CreateAlertRequest) {
        viewModelScope.launch {
            // On success, alerts reload for the camera selected when the call returns, not when it
            // began. With no selection, nothing reloads.
            repository.updateAlert(alertId, request).fold(
                onSuccess = {
                    _uiState.value.selectedCamera?.let { loadAlerts(it.id) }
                },
                onFailure = { error -> _uiState.update { it.copy(error = error.message) } }
            )
        }
    }

    fun deleteAlert(alertId: String) {
        viewModelScope.launch {
            // Reloads alerts the same way updateAlert does.
            repository.deleteAlert(alertId).fold(
                onSuccess = {
                    _uiState.value.selectedCamera?.let { loadAlerts(it.id) }
                },
                onFailure = { error -> _uiState.update { it.copy(error = error.message) } }
            )
        }
    }

    fun loadAlertLog(cameraId: String? = null) {
        viewModelScope.launch {
            // On failure the previous alertLog stays and no error is set.
            repository.getAlertLog(cameraId).fold(
                onSuccess = { log ->
                    _uiState.update { it.copy(alertLog = log) }
                },
                onFailure = { /* Silently fail */ }
            )
        }
    }

    fun loadImageSettings(cameraId: String) {
        viewModelScope.launch {
            repository.getImageSettings(cameraId).fold(
                onSuccess = { settings ->
                    _uiState.update { it.copy(imageSettings = settings) }
                },
                onFailure = { /* Silently fail */ }
            )
        }
    }

    fun updateImageSettings(cameraId: String, request: UpdateImageSettingsRequest) {
        viewModelScope.launch {
            // The repository's returned settings replace imageSettings, so the state reflects the
            // result rather than the request.
            repository.updateImageSettings(cameraId, request).fold(
                onSuccess = { settings ->
                    _uiState.update { it.copy(imageSettings = settings) }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }
}
