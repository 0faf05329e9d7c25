package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateDashcamCameraRequest
import info.garteria.app2.data.model.CreateDashcamEventRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(VehicleUiState())

    fun loadDiagnostics(vehicleId: String) {
        viewModelScope.launch {
            val r = repository.getDiagnostics(vehicleId)
            // On failure the previous diagnostics stay in the state unchanged.
            r.onSuccess { diag -> _uiState.update { it.copy(diagnostics = diag) } }
        }
    }

    // ── Dashcam ───────────────────────────────────────────────────────────────

    fun loadDashcamCameras(vehicleId: String) {
        viewModelScope.launch {
            val r = repository.listDashcamCameras(vehicleId)
            r.onSuccess { cams -> _uiState.update { it.copy(dashcamCameras = cams) } }
        }
    }

    fun createDashcamCamera(request: CreateDashcamCameraRequest) {
        // Without a vehicle id nothing is sent and no error is set.
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            // Success reloads the camera list in a new coroutine; failure stores only the message,
            // which may be null.
            repository.createDashcamCamera(vid, request)
                .onSuccess { loadDashcamCameras(vid) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateDashcamCamera(camId: String, request: CreateDashcamCameraRequest) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateDashcamCamera(vid, camId, request)
                .onSuccess { loadDashcamCameras(vid) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadDashcamEvents(
        vehicleId: String,
        type: String? = null,
        from: String? = null,
        to: String? = null
    ) {
        viewModelScope.launch {
            // Each successful load replaces the whole event list; failures leave it as it was.
            repository.listDashcamEvents(vehicleId, type, from, to)
                .onSuccess { events -> _uiState.update { it.copy(dashcamEvents = events) } }
        }
    }

    fun createDashcamEvent(request: CreateDashcamEventRequest) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the event list is reloaded with no type or date filters, replacing any
            // filtered list shown.
            repository.createDashcamEvent(vid, request)
                .onSuccess { loadDashcamEvents(vid) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
