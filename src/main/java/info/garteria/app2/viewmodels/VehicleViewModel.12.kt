package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateClimateScheduleRequest
import info.garteria.app2.data.model.VehicleBatteryHealth
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository = VehicleRepository()
) : ViewModel() {

    /**
     * update{} retries until its copy lands, so coroutines changing different fields don't
     * overwrite each other.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    // Battery health tracking
    fun loadBatteryHealth(vehicleId: String) {
        // This work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // On failure batteryHealth keeps its previous value and no error is set, unlike the
            // create, update and delete calls.
            repository.getBatteryHealth(vehicleId)
                .onSuccess { readings ->
                    _uiState.update { it.copy(batteryHealth = readings) }
                }
        }
    }

    fun createBatteryReading(reading: VehicleBatteryHealth) {
        // If getVehicleId() yields null, the call returns without sending anything or setting an
        // error; the other create, update and delete methods behave the same way.
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createBatteryReading(vehicleId, reading)
                .onSuccess { 
                    // The full list is fetched again on success, so state reflects the repository
                    // after each change.
                    loadBatteryHealth(vehicleId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    // Climate control scheduler
    fun loadClimateSchedules(vehicleId: String) {
        viewModelScope.launch {
            // On failure the previous schedules remain in state.
            repository.listClimateSchedules(vehicleId)
                .onSuccess { schedules ->
                    _uiState.update { it.copy(climateSchedules = schedules) }
                }
        }
    }

    fun createClimateSchedule(request: CreateClimateScheduleRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createClimateSchedule(vehicleId, request)
                .onSuccess { 
                    loadClimateSchedules(vehicleId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun updateClimateSchedule(cId: String, request: CreateClimateScheduleRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateClimateSchedule(vehicleId, cId, request)
                .onSuccess { 
                    loadClimateSchedules(vehicleId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    fun deleteClimateSchedule(cId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteClimateSchedule(vehicleId, cId)
                .onSuccess { 
                    loadClimateSchedules(vehicleId)
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }
}
