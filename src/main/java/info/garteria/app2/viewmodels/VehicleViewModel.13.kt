package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateRecallRequest
import info.garteria.app2.data.model.VehicleCreateSharingRequest
import info.garteria.app2.data.model.VehicleDriverProfile
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository,
) : ViewModel() {

    /**
     * Every update copies the state, so changing one field keeps the others.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    fun loadDriverProfiles(vehicleId: String) {
        viewModelScope.launch {
            val result = repository.listDriverProfiles(vehicleId)
            // A failed load keeps the previous list and sets no error; only the create and update
            // calls report failures.
            if (result.isSuccess) _uiState.update { it.copy(driverProfiles = result.getOrThrow()) }
        }
    }

    fun upsertDriverProfile(profile: VehicleDriverProfile) {
        // When getVehicleId() returns null, nothing is sent and no error is recorded, so the
        // caller gets no signal.
        val vId = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the whole list is fetched again rather than patched in place, and a
            // failure of that reload stays silent. The stored error can be null, since
            // Throwable.message is nullable.
            repository.upsertDriverProfile(vId, profile)
                .onSuccess { loadDriverProfiles(vId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadSharing(vehicleId: String) {
        viewModelScope.launch {
            val result = repository.listSharing(vehicleId)
            if (result.isSuccess) _uiState.update { it.copy(sharingSettings = result.getOrThrow()) }
        }
    }

    fun createSharing(request: VehicleCreateSharingRequest) {
        val vId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createSharing(vId, request)
                .onSuccess { loadSharing(vId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateSharing(sId: String, request: VehicleCreateSharingRequest) {
        val vId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateSharing(vId, sId, request)
                .onSuccess { loadSharing(vId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadRecalls(vehicleId: String) {
        viewModelScope.launch {
            val result = repository.listRecalls(vehicleId)
            if (result.isSuccess) _uiState.update { it.copy(recalls = result.getOrThrow()) }
        }
    }

    fun createRecall(request: CreateRecallRequest) {
        val vId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createRecall(vId, request)
                .onSuccess { loadRecalls(vId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
