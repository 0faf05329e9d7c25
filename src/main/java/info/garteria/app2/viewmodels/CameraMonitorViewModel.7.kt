package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreatePtzTourRequest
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
    val uiState: StateFlow<CameraMonitorUiState> = _uiState.asStateFlow()


    // --- PTZ ---

    /**
     * Move the camera to its home position.
     * A failure is reported through the error message of the UI state.
     */
    fun ptzHome(cameraId: String) {
        viewModelScope.launch {
            repository.ptzHome(cameraId)
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    // --- PTZ preset tours ---

    fun loadPtzTours(cameraId: String) {
        viewModelScope.launch {
            // A failed load is ignored and the previous tours stay in the state, with no error
            // message.
            repository.getPtzTours(cameraId).onSuccess { tours ->
                _uiState.update { it.copy(ptzTours = tours) }
            }
        }
    }

    fun createPtzTour(cameraId: String, request: CreatePtzTourRequest) {
        viewModelScope.launch {
            repository.createPtzTour(cameraId, request)
                .fold(
                    onSuccess = { loadPtzTours(cameraId) },
                    onFailure = { e -> _uiState.update { it.copy(errorMessage = e.message) } },
                )
        }
    }

    fun deletePtzTour(tourId: String) {
        viewModelScope.launch {
            repository.deletePtzTour(tourId)
                .fold(
                    onSuccess = { _uiState.value.selectedCamera?.let { loadPtzTours(it.id) } },
                    onFailure = { e -> _uiState.update { it.copy(errorMessage = e.message) } },
                )
        }
    }

    fun startPtzTour(tourId: String) {
        viewModelScope.launch {
            repository.startPtzTour(tourId)
                .fold(
                    onSuccess = { _uiState.update { it.copy(activePtzTourId = tourId) } },
                    onFailure = { e -> _uiState.update { it.copy(errorMessage = e.message) } },
                )
        }
    }

    fun stopPtzTour(tourId: String) {
        viewModelScope.launch {
            repository.stopPtzTour(tourId)
                .fold(
                    onSuccess = { _uiState.update { it.copy(activePtzTourId = null) } },
                    onFailure = { e -> _uiState.update { it.copy(errorMessage = e.message) } },
                )
        }
    }

}
