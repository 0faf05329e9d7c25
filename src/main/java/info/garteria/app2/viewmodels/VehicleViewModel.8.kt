package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateAccessKeyRequest
import info.garteria.app2.data.model.CreateGeofenceRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(VehicleUiState())

    fun updateAccessKey(
        keyId: String,
        request: CreateAccessKeyRequest,
    ) {
        // With no vehicle selected the call does nothing: no request and no error in the UI state.
        // The id is read once here, so the reload after success targets the same vehicle even if
        // the selection changes meanwhile.
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the whole key list is fetched again instead of patching the state
            // locally.
            repository.updateKey(id, keyId, request)
                .onSuccess { loadAccessKeys(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun revokeAccessKey(keyId: String) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.revokeKey(id, keyId)
                .onSuccess { loadAccessKeys(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ── Geofences ─────────────────────────────────────────────────────────────

    fun loadGeofences(vehicleId: String) {
        viewModelScope.launch {
            // Only success touches the state; a failed load keeps the previous geofences and sets
            // no error.
            repository.listGeofences(vehicleId)
                .onSuccess { fences -> _uiState.update { it.copy(geofences = fences) } }
        }
    }

    fun createGeofence(request: CreateGeofenceRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createGeofence(id, request)
                .onSuccess { loadGeofences(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateGeofence(gId: String, request: CreateGeofenceRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateGeofence(id, gId, request)
                .onSuccess { loadGeofences(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteGeofence(gId: String) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteGeofence(id, gId)
                .onSuccess { loadGeofences(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

}
