package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateMaintenanceRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository = VehicleRepository()
) : ViewModel() {

    /**
     * All writes go through update, which retries on contention, so concurrent results never
     * overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    /**
     * Each call starts its own coroutine and earlier ones are not cancelled, so with overlapping
     * calls the last to finish decides the list.
     */
    fun loadAdasEvents(vehicleId: String, type: String? = null, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            // Failures are ignored; the current list stays as it is
            repository.listAdasEvents(vehicleId, type, from, to)
                .onSuccess { events ->
                    _uiState.update { it.copy(adasEvents = events) }
                }
        }
    }

    fun loadMaintenance(vehicleId: String, type: String? = null) {
        viewModelScope.launch {
            // Failures are ignored; the current list stays as it is
            repository.listMaintenance(vehicleId, type)
                .onSuccess { items ->
                    _uiState.update { it.copy(maintenanceList = items) }
                }
        }
    }

    fun createMaintenance(request: CreateMaintenanceRequest) {
        // Without a current vehicle id the call does nothing and sets no error.
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the list is reloaded with no type filter, so any filtered view is
            // replaced by the full list; on failure error takes the exception message, which may
            // be null.
            repository.createMaintenance(vid, request)
                .fold(
                    onSuccess = {
                        loadMaintenance(vid)
                    },
                    onFailure = { error ->
                        _uiState.update { it.copy(error = error.message) }
                    }
                )
        }
    }

    fun updateMaintenance(mId: String, request: CreateMaintenanceRequest) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateMaintenance(vid, mId, request)
                .fold(
                    onSuccess = {
                        loadMaintenance(vid)
                    },
                    onFailure = { error ->
                        _uiState.update { it.copy(error = error.message) }
                    }
                )
        }
    }

    fun deleteMaintenance(mId: String) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteMaintenance(vid, mId)
                .fold(
                    onSuccess = {
                        loadMaintenance(vid)
                    },
                    onFailure = { error ->
                        _uiState.update { it.copy(error = error.message) }
                    }
                )
        }
    }

    fun ackDashcamEvent(eventId: String) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the dashcam events are reloaded for the same vehicle.
            repository.ackDashcamEvent(vid, eventId)
                .fold(
                    onSuccess = {
                        loadDashcamEvents(vid)
                    },
                    onFailure = { error ->
                        _uiState.update { it.copy(error = error.message) }
                    }
                )
        }
    }
}
