package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateDtcRequest
import info.garteria.app2.data.model.CreateTripRequest
import info.garteria.app2.data.model.UpdateTripRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository,
) : ViewModel() {

    /**
     * Every change goes through update with copy, which retries on contention, so coroutines
     * finishing together never drop each other's fields.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    fun createTrip(request: CreateTripRequest) {
        // Without a vehicle id the call does nothing and reports no error.
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createTrip(vehicleId, request)
                .onSuccess { trip ->
                    loadTrips(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateTrip(tripId: String, request: UpdateTripRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateTrip(vehicleId, tripId, request)
                .onSuccess { updatedTrip ->
                    _uiState.update { it.copy(selectedTrip = updatedTrip) }
                    // The detail view takes the server's returned trip at once, before the list
                    // reload finishes.
                    loadTrips(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteTrip(tripId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteTrip(vehicleId, tripId)
                .onSuccess {
                    // Clear the selection before reloading so the deleted trip is not still shown
                    // as selected.
                    _uiState.update { it.copy(selectedTrip = null) }
                    loadTrips(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadDtcs(vehicleId: String, status: String? = null) {
        viewModelScope.launch {
            // A failed listing leaves the current dtcs unchanged and sets no error.
            repository.listDtc(vehicleId, status)
                .onSuccess { dtcs -> _uiState.update { it.copy(dtcs = dtcs) } }
        }
    }

    fun createDtc(request: CreateDtcRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createDtc(vehicleId, request)
                .onSuccess { loadDtcs(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun clearDtc(dtcId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.clearDtc(vehicleId, dtcId)
                .onSuccess {
                    // loadDtcs launches its own coroutine, so both reloads run concurrently.
                    loadDtcs(vehicleId)
                    loadDiagnostics(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

}
