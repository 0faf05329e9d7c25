package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateFuelLogRequest
import info.garteria.app2.data.model.VehicleMaintenanceSchedule
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(VehicleUiState())

    fun loadMaintenanceSchedules(vehicleId: String) {
        viewModelScope.launch {
            // Failures are ignored here, so a failed load keeps the previous schedules and leaves
            // error unchanged.
            repository.listMaintenanceSchedules(vehicleId).onSuccess { schedules ->
                _uiState.update { it.copy(maintenanceSchedules = schedules) }
            }
        }
    }

    fun upsertMaintenanceSchedule(schedule: VehicleMaintenanceSchedule) {
        // With no current vehicle id this returns at once: no request is made and no error is set.
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.upsertMaintenanceSchedule(vehicleId, schedule).onSuccess {
                // The list is refetched after a successful write rather than edited locally, in a
                // separate coroutine.
                loadMaintenanceSchedules(vehicleId)
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }

    fun deleteMaintenanceSchedule(sId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteMaintenanceSchedule(vehicleId, sId).onSuccess {
                loadMaintenanceSchedules(vehicleId)
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }

    fun loadFuelLogs(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.listFuelLogs(vehicleId, from, to).onSuccess { logs ->
                _uiState.update { it.copy(fuelLogs = logs) }
            }
        }
    }

    fun createFuelLog(request: CreateFuelLogRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createFuelLog(vehicleId, request).onSuccess {
                // Reloads with the default null range, so any from/to filter given to an earlier
                // loadFuelLogs is dropped after a create.
                loadFuelLogs(vehicleId)
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }

    fun deleteFuelLog(fId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteFuelLog(vehicleId, fId).onSuccess {
                loadFuelLogs(vehicleId)
            }.onFailure { error ->
                _uiState.update { it.copy(error = error.message) }
            }
        }
    }
}
