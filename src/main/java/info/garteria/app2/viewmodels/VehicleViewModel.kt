package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.MemberVehicle
import info.garteria.app2.data.model.UpdateVehicleSettingsRequest
import info.garteria.app2.repository.VehicleRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class VehicleViewModel @Inject constructor(
    private val repository: VehicleRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(VehicleUiState())
    val uiState: StateFlow<VehicleUiState> = _uiState.asStateFlow()

    init {
        loadVehicles()
    }

    private val vehicleId: String? get() = _uiState.value.selectedVehicle?.id

    fun clearError() = _uiState.update { it.copy(error = null) }

    /* ── Navigation ── */

    fun setTab(tab: VehicleTab) {
        _uiState.update { it.copy(tab = tab) }
        // The tab is stored even when no vehicle is selected; its data is then left unloaded.
        val id = vehicleId ?: return
        // Overview and diagnostics live data (telemetry, location, diagnostics, TPMS) is refetched
        // on every visit. Other lists load only while empty, so a list whose fetch returned
        // nothing is fetched again on each visit.
        when (tab) {
            VehicleTab.OVERVIEW -> {
                loadLatestTelemetry(id)
                loadLatestLocation(id)
                loadDiagnostics(id)
            }
            VehicleTab.TRIPS -> if (_uiState.value.trips.isEmpty()) loadTrips(id)
            VehicleTab.MAINTENANCE -> {
                if (_uiState.value.maintenance.isEmpty()) loadMaintenance(id)
                if (_uiState.value.maintenanceSchedules.isEmpty()) loadMaintenanceSchedules(id)
            }
            VehicleTab.FUEL -> if (_uiState.value.fuelLogs.isEmpty()) loadFuelLogs(id)
            VehicleTab.ALERTS -> {
                if (_uiState.value.alertRules.isEmpty()) loadAlertRules(id)
                if (_uiState.value.alertHistory.isEmpty()) loadAlertHistory(id)
            }
            VehicleTab.GEOFENCES -> {
                if (_uiState.value.geofences.isEmpty()) loadGeofences(id)
                if (_uiState.value.geofenceEvents.isEmpty()) loadGeofenceEvents(id)
            }
            VehicleTab.DIAGNOSTICS -> {
                loadDiagnostics(id)
                if (_uiState.value.dtcs.isEmpty()) loadDtcs(id)
                loadLatestTpms(id)
                if (_uiState.value.batteryHealth.isEmpty()) loadBatteryHealth(id)
            }
            VehicleTab.DASHCAM -> {
                if (_uiState.value.dashcamCameras.isEmpty()) loadDashcamCameras(id)
                if (_uiState.value.dashcamEvents.isEmpty()) loadDashcamEvents(id)
                if (_uiState.value.adasEvents.isEmpty()) loadAdasEvents(id)
            }
            VehicleTab.SETTINGS -> {
                if (_uiState.value.commands.isEmpty()) loadCommands(id)
                if (_uiState.value.accessKeys.isEmpty()) loadAccessKeys(id)
                if (_uiState.value.climateSchedules.isEmpty()) loadClimateSchedules(id)
                if (_uiState.value.driverProfiles.isEmpty()) loadDriverProfiles(id)
                if (_uiState.value.sharing.isEmpty()) loadSharing(id)
                if (_uiState.value.recalls.isEmpty()) loadRecalls(id)
                if (_uiState.value.softwareUpdates.isEmpty()) loadSoftwareUpdates(id)
                if (_uiState.value.insurance.isEmpty()) loadInsurance(id)
                if (_uiState.value.inspections.isEmpty()) loadInspections(id)
                if (_uiState.value.expenses.isEmpty()) loadExpenses(id)
                if (_uiState.value.chargeLocations.isEmpty()) loadChargeLocations()
            }
        }
    }

    /* ── Vehicles ── */

    fun loadVehicles() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.listVehicles().fold(
                onSuccess = { vehicles ->
                    _uiState.update { it.copy(isLoading = false, vehicles = vehicles) }
                    // Auto-select if only one vehicle
                    if (vehicles.size == 1 && _uiState.value.selectedVehicle == null) {
                        // selectVehicle resets the tab to OVERVIEW, so this runs only when nothing
                        // is selected; reloads after a settings update keep the user's current
                        // tab.
                        selectVehicle(vehicles.first())
                    }
                },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load vehicles") } },
            )
        }
    }

    /**
     * Arguments are positional, so they must follow VehicleUiState's constructor order exactly;
     * adding, removing or reordering a field there shifts every value after it.
     */
    fun selectVehicle(vehicle: MemberVehicle) {
        // Keeps the loading flag, error and vehicle list; every other field is reset for the new vehicle.
        _uiState.update { it.copy(
            it.isLoading, it.error, VehicleTab.OVERVIEW, it.vehicles, vehicle, null,
            emptyList(), null, null, emptyList(), emptyList(), null,
            null, emptyList(), null, emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            null, emptyList(), emptyList(),
        ) }
        // These match the OVERVIEW branch of setTab, because the tab was just reset to OVERVIEW.
        loadLatestTelemetry(vehicle.id)
        loadLatestLocation(vehicle.id)
        loadDiagnostics(vehicle.id)
    }

    fun updateVehicleSettings(request: UpdateVehicleSettingsRequest) {
        // The id is read before launching, so the update targets the vehicle selected at call time
        // even if the selection changes meanwhile.
        val id = vehicleId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // On success the list is reloaded so its entry for this vehicle reflects the new
            // settings too.
            repository.updateSettings(id, request).fold(
                onSuccess = { v -> _uiState.update { it.copy(isLoading = false, selectedVehicle = v) }; loadVehicles() },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } },
            )
        }
    }

    /* ── Overview ── */

    fun loadLatestTelemetry(vehicleId: String) {
        viewModelScope.launch {
            // A failure is ignored: no error is set and any previous telemetry stays in place.
            repository.getLatestTelemetry(vehicleId).onSuccess { t ->
                _uiState.update { it.copy(telemetry = t) }
            }
        }
    }

}
