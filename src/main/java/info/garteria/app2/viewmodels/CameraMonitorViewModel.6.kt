package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreatePtzPresetRequest
import info.garteria.app2.data.model.PtzGotoPresetRequest
import info.garteria.app2.data.model.PtzMoveRequest
import info.garteria.app2.repository.CameraRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// PTZ actions run on the view model scope and write their results or errors into the UI state.
class CameraMonitorViewModel(
    private val repository: CameraRepository
) : ViewModel() {

    /**
     * update applies each change atomically, so concurrent launches never overwrite each other's
     * fields.
     */
    private val _uiState = MutableStateFlow(CameraMonitorUiState())

    fun loadPtzPresets(cameraId: String) {
        viewModelScope.launch {
            val result = repository.getPtzPresets(cameraId)
            // A failed load leaves the previous presets in place and sets no error message.
            if (result.isSuccess) {
                _uiState.update { it.copy(ptzPresets = result.getOrNull()) }
            }
        }
    }

    fun createPtzPreset(cameraId: String, presetName: String) {
        viewModelScope.launch {
            val result = repository.createPtzPreset(cameraId, CreatePtzPresetRequest(presetName))
            if (result.isSuccess) {
                // This starts a separate coroutine, so this one ends before the refreshed list
                // arrives.
                loadPtzPresets(cameraId) // Refresh the list
            } else {
                _uiState.update { it.copy(errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun deletePtzPreset(presetId: String) {
        viewModelScope.launch {
            val result = repository.deletePtzPreset(presetId)
            // The camera to refresh is read from state when the delete succeeds, not when it was
            // requested. If no camera is selected, the list is left unchanged.
            if (result.isSuccess) {
                // We need the camera ID to refresh, we can get it from the state
                _uiState.value.selectedCamera?.let { loadPtzPresets(it.id) }
            } else {
                _uiState.update { it.copy(errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun ptzGoto(cameraId: String, presetToken: String) {
        viewModelScope.launch {
            val result = repository.ptzGoto(cameraId, PtzGotoPresetRequest(presetToken))
            if (result.isFailure) {
                // A failure whose exception has no message writes null, which clears any earlier
                // error.
                _uiState.update { it.copy(errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun ptzMove(cameraId: String, pan: Double = 0.0, tilt: Double = 0.0, zoom: Double = 0.0, speed: Double = 0.5) {
        viewModelScope.launch {
            val request = PtzMoveRequest(pan = pan, tilt = tilt, zoom = zoom, speed = speed)
            val result = repository.ptzMove(cameraId, request)
            if (result.isFailure) {
                _uiState.update { it.copy(errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun ptzStop(cameraId: String) {
        viewModelScope.launch {
            val result = repository.ptzStop(cameraId)
            if (result.isFailure) {
                _uiState.update { it.copy(errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }
}
