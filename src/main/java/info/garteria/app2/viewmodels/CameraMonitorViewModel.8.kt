package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateAlertRequest
import info.garteria.app2.data.model.CreateMotionZoneRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CameraMonitorViewModel(
    private val repository: CameraRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CameraMonitorUiState())
    /**
     * Read-only view; all changes go through _uiState.update.
     */
    val uiState: StateFlow<CameraMonitorUiState> = _uiState.asStateFlow()

    // ===== Motion Zones =====

    fun loadMotionZones(cameraId: String) {
        viewModelScope.launch {
            // A failed load is dropped silently, so the previous zone list and error stay
            // unchanged.
            repository.getMotionZones(cameraId).onSuccess { zones ->
                _uiState.update { it.copy(motionZones = zones) }
            }
        }
    }

    fun createMotionZone(cameraId: String, request: CreateMotionZoneRequest) {
        viewModelScope.launch {
            // On success the whole list is fetched again instead of inserting the new zone
            // locally.
            repository.createMotionZone(cameraId, request).onSuccess {
                loadMotionZones(cameraId)
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun updateMotionZone(zoneId: String, request: CreateMotionZoneRequest) {
        viewModelScope.launch {
            repository.updateMotionZone(zoneId, request).onSuccess {
                // The zone's own camera is not known here, so this reloads the selected camera's
                // zones; with no camera selected, the list stays as it was.
                _uiState.value.selectedCamera?.let { loadMotionZones(it.id) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun deleteMotionZone(zoneId: String) {
        viewModelScope.launch {
            repository.deleteMotionZone(zoneId).onSuccess {
                _uiState.value.selectedCamera?.let { loadMotionZones(it.id) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    // ===== Alerts =====

    fun loadAlerts(cameraId: String) {
        viewModelScope.launch {
            repository.getAlerts(cameraId).onSuccess { alerts ->
                _uiState.update { it.copy(alerts = alerts) }
            }
        }
    }

    fun createAlert(request: CreateAlertRequest) {
        viewModelScope.launch {
            repository.createAlert(request).onSuccess {
                loadAlerts(request.cameraId)
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

}
