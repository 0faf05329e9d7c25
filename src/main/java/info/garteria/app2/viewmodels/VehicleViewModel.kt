/*
 * Holds the vehicle screen's state in one immutable VehicleUiState inside a StateFlow and fills it
 * by calling VehicleRepository from coroutines launched in viewModelScope. Construction starts
 * loadVehicles; selectVehicle resets the per-vehicle fields and fetches the overview data, and
 * setTab then fetches the lists a tab needs, most of them only while they are still empty. Each
 * loader writes one field on success, and all but loadVehicles and loadTrips ignore failures. Each
 * create, update, delete, acknowledge or command call reloads the affected list after success and
 * stores the failure message in error. Most write calls find their vehicle through getVehicleId's
 * fallbacks, while setTab and updateVehicleSettings need an explicitly selected vehicle.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CreateAccessKeyRequest
import info.garteria.app2.data.model.CreateAlertRuleRequest
import info.garteria.app2.data.model.CreateChargeLocationRequest
import info.garteria.app2.data.model.CreateClimateScheduleRequest
import info.garteria.app2.data.model.CreateDashcamCameraRequest
import info.garteria.app2.data.model.CreateDashcamEventRequest
import info.garteria.app2.data.model.CreateDtcRequest
import info.garteria.app2.data.model.CreateExpenseRequest
import info.garteria.app2.data.model.CreateFuelLogRequest
import info.garteria.app2.data.model.CreateGeofenceRequest
import info.garteria.app2.data.model.CreateInspectionRequest
import info.garteria.app2.data.model.CreateInsuranceRequest
import info.garteria.app2.data.model.CreateMaintenanceRequest
import info.garteria.app2.data.model.CreateRecallRequest
import info.garteria.app2.data.model.CreateTripRequest
import info.garteria.app2.data.model.MemberVehicle
import info.garteria.app2.data.model.SendCommandRequest
import info.garteria.app2.data.model.UpdateTripRequest
import info.garteria.app2.data.model.UpdateVehicleSettingsRequest
import info.garteria.app2.data.model.VehicleBatteryHealth
import info.garteria.app2.data.model.VehicleCreateSharingRequest
import info.garteria.app2.data.model.VehicleDriverProfile
import info.garteria.app2.data.model.VehicleMaintenanceSchedule
import info.garteria.app2.data.model.VehicleSoftwareUpdate
import info.garteria.app2.data.model.VehicleTrip
import info.garteria.app2.repository.VehicleRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repository through the injected constructor. The ViewModel outlives a single
 * screen instance, so the state and the coroutines launched in viewModelScope survive
 * configuration changes and are cancelled only when the ViewModel is cleared.
 */
@HiltViewModel
class VehicleViewModel @Inject constructor(
    private val repository: VehicleRepository,
) : ViewModel() {

    /**
     * The only mutable copy of the screen state. Every change goes through update, which reruns
     * its lambda against the latest value until the swap succeeds, so coroutines that finish in
     * any order each change their own fields without overwriting fields another coroutine wrote a
     * moment earlier.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())
    /**
     * Read-only view for the UI: collectors see every new state but cannot set one.
     */
    val uiState: StateFlow<VehicleUiState> = _uiState.asStateFlow()

    /**
     * Fetching the vehicle list starts as soon as the ViewModel is created, so the first collector
     * may already see isLoading set.
     */
    init {
        loadVehicles()
    }

    /**
     * Counts only the explicitly selected vehicle, without getVehicleId's fallbacks. The custom
     * getter compiles to a JVM method whose default name would clash with the private function
     * getVehicleId of the same signature, so JvmName gives it another name.
     */
    @get:JvmName("getSelectedVehicleId")
    private val vehicleId: String? get() = _uiState.value.selectedVehicle?.id

    /**
     * Only the message is cleared; nothing is retried.
     */
    fun clearError() = _uiState.update { it.copy(error = null) }

    /* ── Navigation ── */

    fun setTab(tab: VehicleTab) {
        // The tab is stored first, so it changes even when no vehicle is selected and the loads
        // below are skipped.
        _uiState.update { it.copy(currentTab = tab) }
        // With several vehicles and none selected, switching tabs stores the tab and fetches
        // nothing.
        val id = vehicleId ?: return
        // Lists are fetched only while empty, so they act as a cache that selectVehicle clears. A
        // list the server returns empty is therefore requested again on every visit. A second call
        // that comes before the first reply has landed still sees the list empty and starts
        // another request.
        when (tab) {
            // The same three requests selectVehicle sends, so returning to the overview refreshes
            // the snapshot each time rather than using the cache check.
            VehicleTab.OVERVIEW -> {
                loadLatestTelemetry(id)
                loadLatestLocation(id)
                loadDiagnostics(id)
            }
            // Uses loadTrips' defaults: no date range and a limit of 20.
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
                // Diagnostics and the latest TPMS reading skip the cache check and reload on each
                // visit; the DTC list is requested without a status filter.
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
            // The settings tab starts up to eleven independent requests, each in its own
            // coroutine, so their results reach the state in any order.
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
                // Charge locations take no vehicle id, unlike every other list this tab loads.
                if (_uiState.value.chargeLocations.isEmpty()) loadChargeLocations()
            }
        }
    }

    /* ── Vehicles ── */

    fun loadVehicles() {
        // isLoading goes true and any earlier error is cleared before the request; both outcomes
        // set it back to false.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // A failure without a message falls back to a fixed text here, whereas most other
            // calls in this class store the message as is, which may be null.
            repository.listVehicles().fold(
                onSuccess = { vehicles ->
                    _uiState.update { it.copy(isLoading = false, vehicles = vehicles) }
                    // Auto-select if only one vehicle
                    if (vehicles.size == 1 && _uiState.value.selectedVehicle == null) {
                        // Example: a reply with exactly one vehicle and nothing selected selects
                        // it and starts its overview loads. With two vehicles, or after
                        // updateVehicleSettings has already set a selection, nothing is selected
                        // automatically.
                        selectVehicle(vehicles.first())
                    }
                },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load vehicles") } },
            )
        }
    }

    /**
     * Switching vehicles rebuilds the whole state through a positional copy, so the arguments must
     * follow the parameter order of VehicleUiState; adding or reordering a field there requires
     * editing this call. The emptied lists make setTab fetch them again for the new vehicle.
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
        // Overview data is fetched straight away. The stale check in these three loaders drops
        // replies that arrive after the user has already picked yet another vehicle.
        loadLatestTelemetry(vehicle.id)
        loadLatestLocation(vehicle.id)
        loadDiagnostics(vehicle.id)
    }

    /**
     * Needs an explicitly selected vehicle, unlike the write calls that use getVehicleId.
     */
    fun updateVehicleSettings(request: UpdateVehicleSettingsRequest) {
        val id = vehicleId ?: return
        viewModelScope.launch {
            // Unlike loadVehicles, an earlier error is not cleared before this request.
            _uiState.update { it.copy(isLoading = true) }
            // On success the returned vehicle replaces the selection and the list is fetched again
            // to show the new settings; that reload finds a selection already set, so it does not
            // auto-select.
            repository.updateSettings(id, request).fold(
                onSuccess = { v -> _uiState.update { it.copy(isLoading = false, selectedVehicle = v) }; loadVehicles() },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } },
            )
        }
    }

    /* ── Overview ── */

    fun loadLatestTelemetry(vehicleId: String) {
        // Failures are ignored, so the previous telemetry stays in state.
        viewModelScope.launch {
            // Example: telemetry requested for vehicle A arrives after B is selected;
            // showsOtherVehicle compares B with A, finds them different and the state is kept.
            // With no vehicle selected the elvis yields A itself, so the result is stored.
            repository.getLatestTelemetry(vehicleId).onSuccess { t ->
                // Results for a vehicle other than the one now selected are dropped.
                _uiState.update { s -> if (s.showsOtherVehicle(vehicleId)) s else s.copy(latestTelemetry = t) }
            }
        }
    }


    /**
     * Unlike the latest reading, the history is stored without checking which vehicle is selected.
     * from and to are passed on as strings without parsing; limit defaults to 100 and may be
     * passed as null.
     */
    fun loadTelemetryHistory(
        vehicleId: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = 100
    ) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getTelemetry(vehicleId, from, to, limit)
                .onSuccess { data ->
                    _uiState.update { it.copy(telemetryHistory = data) }
                }
        }
    }

    /**
     * Neither setTab nor selectVehicle calls this, so telemetryStats is filled only when a caller
     * requests it.
     */
    fun loadTelemetryStats(
        vehicleId: String,
        from: String? = null,
        to: String? = null
    ) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getTelemetryStats(vehicleId, from, to)
                .onSuccess { stats ->
                    _uiState.update { it.copy(telemetryStats = stats) }
                }
        }
    }

    /**
     * One of the three loaders guarded against stale replies, matching the three that
     * selectVehicle and the overview tab start.
     */
    fun loadLatestLocation(vehicleId: String) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getLatestLocation(vehicleId)
                .onSuccess { loc ->
                    _uiState.update { s -> if (s.showsOtherVehicle(vehicleId)) s else s.copy(latestLocation = loc) }
                }
        }
    }

    /**
     * Same defaults as the telemetry history and, likewise, no check of the selected vehicle.
     */
    fun loadLocations(
        vehicleId: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = 100
    ) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getLocations(vehicleId, from, to, limit)
                .onSuccess { locs ->
                    _uiState.update { it.copy(locations = locs) }
                }
        }
    }

    /**
     * Because this loader drives isLoading, each trip create, update or delete shows the loading
     * flag while its reload runs. isLoading is shared with loadVehicles, updateVehicleSettings and
     * sendCommand, and each of them clears it when its own request ends.
     */
    fun loadTrips(
        vehicleId: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = 20
    ) {
        viewModelScope.launch {
            // Set before the request and cleared on both success and failure. error becomes
            // null when the exception carries no message.
            _uiState.update { it.copy(isLoading = true) }
            repository.listTrips(vehicleId, from, to, limit)
                .onSuccess { trips ->
                    _uiState.update { it.copy(isLoading = false, trips = trips) }
                }.onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * The selection holds the trip object that was passed in; it is replaced by updateTrip's
     * result and cleared by deleteTrip or clearSelectedTrip, not re-read from the reloaded list.
     */
    fun selectTrip(trip: VehicleTrip) {
        _uiState.update { it.copy(selectedTrip = trip) }
    }

    fun clearSelectedTrip() {
        _uiState.update { it.copy(selectedTrip = null) }
    }


    /**
     * The created trip is not inserted into state; the list is fetched again with default paging.
     */
    fun createTrip(request: CreateTripRequest) {
        // Example of the fallback: with nothing selected but telemetry for vehicle X in state, the
        // trip goes to X; with neither, it goes to the first listed vehicle; with an empty list
        // the call returns without doing anything.
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createTrip(vehicleId, request)
                .onSuccess { trip ->
                    loadTrips(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * The updated trip becomes the selection at once, before the refreshed list arrives.
     */
    fun updateTrip(tripId: String, request: UpdateTripRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateTrip(vehicleId, tripId, request)
                .onSuccess { updatedTrip ->
                    _uiState.update { it.copy(selectedTrip = updatedTrip) }
                    loadTrips(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * The selection is cleared whichever trip was selected, then the list is fetched again.
     */
    fun deleteTrip(tripId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteTrip(vehicleId, tripId)
                .onSuccess {
                    _uiState.update { it.copy(selectedTrip = null) }
                    loadTrips(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * status narrows the list when given; callers that refresh after a change pass none, so a
     * filtered view is replaced by the full list.
     */
    fun loadDtcs(vehicleId: String, status: String? = null) {
        viewModelScope.launch {
            repository.listDtc(vehicleId, status)
                .onSuccess { dtcs -> _uiState.update { it.copy(dtcs = dtcs) } }
        }
    }

    /**
     * The request object goes to the repository unchanged and the list is refetched without a
     * status filter.
     */
    fun createDtc(request: CreateDtcRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createDtc(vehicleId, request)
                .onSuccess { loadDtcs(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * After a successful clear both the code list and the diagnostics snapshot are fetched again,
     * in parallel coroutines.
     */
    fun clearDtc(dtcId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.clearDtc(vehicleId, dtcId)
                .onSuccess {
                    loadDtcs(vehicleId)
                    loadDiagnostics(vehicleId)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Called from setTab for both OVERVIEW and DIAGNOSTICS and after clearing a code; a failure
     * keeps the previous snapshot.
     */
    fun loadDiagnostics(vehicleId: String) {
        viewModelScope.launch {
            val r = repository.getDiagnostics(vehicleId)
            r.onSuccess { diag -> _uiState.update { s -> if (s.showsOtherVehicle(vehicleId)) s else s.copy(diagnostics = diag) } }
        }
    }

    // ── Dashcam ───────────────────────────────────────────────────────────────

    fun loadDashcamCameras(vehicleId: String) {
        viewModelScope.launch {
            val r = repository.listDashcamCameras(vehicleId)
            r.onSuccess { cams -> _uiState.update { it.copy(dashcamCameras = cams) } }
        }
    }

    /**
     * Camera creation and update both send the create request type and then reload the full camera
     * list.
     */
    fun createDashcamCamera(request: CreateDashcamCameraRequest) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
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

    /**
     * type, from and to filter the events; the reloads after create or acknowledge pass none of
     * them, replacing a filtered view with the full list.
     */
    fun loadDashcamEvents(
        vehicleId: String,
        type: String? = null,
        from: String? = null,
        to: String? = null
    ) {
        viewModelScope.launch {
            repository.listDashcamEvents(vehicleId, type, from, to)
                .onSuccess { events -> _uiState.update { it.copy(dashcamEvents = events) } }
        }
    }

    /**
     * The new event is not added locally; the unfiltered list is fetched again.
     */
    fun createDashcamEvent(request: CreateDashcamEventRequest) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createDashcamEvent(vid, request)
                .onSuccess { loadDashcamEvents(vid) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }


    /**
     * Same filter parameters as the dashcam events; setTab calls it without any.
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

    /**
     * type is an optional filter; the refreshes after create, update or delete drop it.
     */
    fun loadMaintenance(vehicleId: String, type: String? = null) {
        viewModelScope.launch {
            // Failures are ignored; the current list stays as it is
            repository.listMaintenance(vehicleId, type)
                .onSuccess { items ->
                    _uiState.update { it.copy(maintenance = items) }
                }
        }
    }

    /**
     * fold with both branches behaves the same as the onSuccess and onFailure chains used
     * elsewhere in this class.
     */
    fun createMaintenance(request: CreateMaintenanceRequest) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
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

    /**
     * Updates send the create request type together with the record id.
     */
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

    /**
     * Acknowledging reloads the unfiltered dashcam event list.
     */
    fun ackDashcamEvent(eventId: String) {
        val vid = getVehicleId() ?: return
        viewModelScope.launch {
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

    /**
     * Schedules are a separate list from maintenance records; the MAINTENANCE tab requests each
     * only while it is empty.
     */
    fun loadMaintenanceSchedules(vehicleId: String) {
        viewModelScope.launch {
            repository.listMaintenanceSchedules(vehicleId).onSuccess { schedules ->
                _uiState.update { it.copy(maintenanceSchedules = schedules) }
            }
        }
    }

    /**
     * Creates or replaces a schedule in one call by sending the whole model, then reloads only the
     * schedules.
     */
    fun upsertMaintenanceSchedule(schedule: VehicleMaintenanceSchedule) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.upsertMaintenanceSchedule(vehicleId, schedule).onSuccess {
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

    /**
     * Optional date range; the refreshes after create or delete request the full range.
     */
    fun loadFuelLogs(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.listFuelLogs(vehicleId, from, to).onSuccess { logs ->
                _uiState.update { it.copy(fuelLogs = logs) }
            }
        }
    }

    /**
     * The log is not appended locally; the list is fetched again after success.
     */
    fun createFuelLog(request: CreateFuelLogRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createFuelLog(vehicleId, request).onSuccess {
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

    /**
     * The selected vehicle takes precedence, then telemetry's vehicle, then the first listed
     * vehicle. Returns null when none exists, so commands and key creation are silently dropped.
     */
    private fun getVehicleId(): String? = _uiState.value.selectedVehicle?.id
        ?: _uiState.value.latestTelemetry?.vehicleId
        ?: _uiState.value.vehicles.firstOrNull()?.id

    /** True when another vehicle is selected, so a result loaded for [vehicleId] is stale. */
    private fun VehicleUiState.showsOtherVehicle(vehicleId: String) = (selectedVehicle?.id ?: vehicleId) != vehicleId

    fun loadLatestTpms(vehicleId: String) {
        viewModelScope.launch {
            // Failures are ignored, so the previous latestTpms value stays in state.
            repository.getLatestTpms(vehicleId)
                .onSuccess { tpms -> _uiState.update { it.copy(latestTpms = tpms) } }
        }
    }

    /**
     * setTab never requests the history, so tpmsHistory is filled only on demand.
     */
    fun loadTpmsHistory(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.getTpmsHistory(vehicleId, from, to)
                .onSuccess { list -> _uiState.update { it.copy(tpmsHistory = list) } }
        }
    }

    /**
     * Uses getVehicleId, so a quick command can target the first listed vehicle when none is
     * selected. params is passed through as an opaque string.
     */
    fun sendCommand(command: String, params: String? = null) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // isLoading is held only until the server answers the send; the command list is then
            // refreshed with the default limit of 20.
            repository.sendCommand(id, SendCommandRequest(command = command, params = params))
                .onSuccess { cmd ->
                    _uiState.update { it.copy(isLoading = false) }
                    // Refresh commands list
                    loadCommands(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * limit defaults to 20 and may be passed as null.
     */
    fun loadCommands(vehicleId: String, limit: Int? = 20) {
        viewModelScope.launch {
            repository.listCommands(vehicleId, limit)
                .onSuccess { cmds -> _uiState.update { it.copy(commands = cmds) } }
        }
    }

    /**
     * A failure leaves the current key list in place.
     */
    fun loadAccessKeys(vehicleId: String) {
        viewModelScope.launch {
            repository.listKeys(vehicleId)
                .onSuccess { keys -> _uiState.update { it.copy(accessKeys = keys) } }
        }
    }

    /**
     * The key returned by the server is not kept in state; only the reloaded list is.
     */
    fun createAccessKey(request: CreateAccessKeyRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createKey(id, request)
                .onSuccess { key ->
                    // Reload the key list
                    loadAccessKeys(id)
                }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Edits send the create request type together with the key id.
     */
    fun updateAccessKey(
        keyId: String,
        request: CreateAccessKeyRequest,
    ) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateKey(id, keyId, request)
                .onSuccess { loadAccessKeys(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Revocation goes through revokeKey, and the list is reloaded afterwards to show the key as
     * the server now reports it.
     */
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
            repository.listGeofences(vehicleId)
                .onSuccess { fences -> _uiState.update { it.copy(geofences = fences) } }
        }
    }

    /**
     * Create, update and delete all end by reloading the full geofence list rather than patching
     * it locally.
     */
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


    // ── Geofence events ───────────────────────────────────────────────────────

    /** Load geofence boundary events for the vehicle. */
    fun loadGeofenceEvents(vehicleId: String, from: String? = null, to: String? = null) {
        // Optional date range; the refresh after an acknowledgement passes none.
        viewModelScope.launch {
            repository.listGeofenceEvents(vehicleId, from, to)
                .onSuccess { events -> _uiState.update { it.copy(geofenceEvents = events) } }
        }
    }

    /** Acknowledge a geofence event and refresh the list. */
    fun ackGeofenceEvent(eventId: String) {
        // The vehicle comes from getVehicleId, and the unfiltered event list is fetched again
        // after success.
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.ackGeofenceEvent(vehicleId, eventId)
                .onSuccess { loadGeofenceEvents(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // ── Alert rules ───────────────────────────────────────────────────────────

    fun loadAlertRules(vehicleId: String) {
        // Rules and alert history are separate lists; the ALERTS tab requests each only while it
        // is empty.
        viewModelScope.launch {
            repository.listAlertRules(vehicleId)
                .onSuccess { rules -> _uiState.update { it.copy(alertRules = rules) } }
        }
    }

    fun createAlertRule(request: CreateAlertRuleRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            // The rule list is reloaded only after the server accepts the change; a null exception
            // message sets error to null.
            repository.createAlertRule(vehicleId, request)
                .onSuccess { loadAlertRules(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Updates send the create request type and end with a full reload of the rules.
     */
    fun updateAlertRule(ruleId: String, request: CreateAlertRuleRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateAlertRule(vehicleId, ruleId, request)
                .onSuccess { loadAlertRules(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun deleteAlertRule(ruleId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteAlertRule(vehicleId, ruleId)
                .onSuccess { loadAlertRules(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Optional date range; ackAlert refreshes without one.
     */
    fun loadAlertHistory(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.listAlertHistory(vehicleId, from, to)
                .onSuccess { history ->
                    _uiState.update { it.copy(alertHistory = history) }
                }
        }
    }

    /**
     * Only the history is reloaded after an acknowledgement; the rule list is left as it is.
     */
    fun ackAlert(alertId: String) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.ackAlert(id, alertId)
                .onSuccess {
                    // Refresh history after acknowledgment
                    loadAlertHistory(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * category, from and to are optional filters, and the refreshes after changes pass none of
     * them.
     */
    fun loadExpenses(vehicleId: String, category: String? = null, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.listExpenses(vehicleId, category, from, to)
                .onSuccess { list ->
                    _uiState.update { it.copy(expenses = list) }
                }
        }
    }

    /**
     * The list and the summary reload in parallel coroutines, so they may land in either order.
     */
    fun createExpense(request: CreateExpenseRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createExpense(id, request)
                .onSuccess {
                    // Refresh expenses list, also summary
                    loadExpenses(id)
                    loadExpenseSummary(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Updates send the create request type and refresh both the list and the summary.
     */
    fun updateExpense(eId: String, request: CreateExpenseRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateExpense(id, eId, request)
                .onSuccess {
                    loadExpenses(id)
                    loadExpenseSummary(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun deleteExpense(eId: String) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteExpense(id, eId)
                .onSuccess {
                    loadExpenses(id)
                    loadExpenseSummary(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    // Loads and changes the expense summary, insurance and inspection data for a vehicle
    // and publishes the results to the UI state.


    fun loadExpenseSummary(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            // Failures are ignored; the previous summary stays on screen.
            repository.getExpenseSummary(vehicleId, from, to)
                .onSuccess { summary -> _uiState.update { it.copy(expenseSummary = summary) } }
        }
    }

    /**
     * The list is fetched again after each create or update.
     */
    fun loadInsurance(vehicleId: String) {
        viewModelScope.launch {
            repository.listInsurance(vehicleId)
                .onSuccess { list -> _uiState.update { it.copy(insurance = list) } }
        }
    }

    fun createInsurance(request: CreateInsuranceRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createInsurance(id, request)
                .onSuccess { loadInsurance(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Updates send the create request type together with the policy id.
     */
    fun updateInsurance(iId: String, request: CreateInsuranceRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateInsurance(id, iId, request)
                .onSuccess { loadInsurance(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadInspections(vehicleId: String) {
        viewModelScope.launch {
            repository.listInspections(vehicleId)
                .onSuccess { list -> _uiState.update { it.copy(inspections = list) } }
        }
    }

    /**
     * The new inspection is not added locally; the whole list is fetched again.
     */
    fun createInspection(request: CreateInspectionRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createInspection(id, request)
                .onSuccess { loadInspections(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }


    // Battery health tracking
    fun loadBatteryHealth(vehicleId: String) {
        // A failed fetch leaves the previous readings in state.
        viewModelScope.launch {
            repository.getBatteryHealth(vehicleId)
                .onSuccess { readings ->
                    _uiState.update { it.copy(batteryHealth = readings) }
                }
        }
    }

    /**
     * The reading model is sent as is; the readings are then fetched again rather than appended.
     */
    fun createBatteryReading(reading: VehicleBatteryHealth) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createBatteryReading(vehicleId, reading)
                .onSuccess { 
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

    /**
     * Updates send the create request type together with the schedule id.
     */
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


    /**
     * isSuccess is checked first, so getOrThrow here returns the value and cannot throw; a failure
     * leaves the profiles untouched.
     */
    fun loadDriverProfiles(vehicleId: String) {
        viewModelScope.launch {
            val result = repository.listDriverProfiles(vehicleId)
            if (result.isSuccess) _uiState.update { it.copy(driverProfiles = result.getOrThrow()) }
        }
    }

    /**
     * Upsert sends the whole profile model and reloads all profiles on success.
     */
    fun upsertDriverProfile(profile: VehicleDriverProfile) {
        val vId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.upsertDriverProfile(vId, profile)
                .onSuccess { loadDriverProfiles(vId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Same isSuccess then getOrThrow pattern as the driver profiles.
     */
    fun loadSharing(vehicleId: String) {
        viewModelScope.launch {
            val result = repository.listSharing(vehicleId)
            if (result.isSuccess) _uiState.update { it.copy(sharing = result.getOrThrow()) }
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

    /**
     * Updates send the create request type together with the share id.
     */
    fun updateSharing(sId: String, request: VehicleCreateSharingRequest) {
        val vId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateSharing(vId, sId, request)
                .onSuccess { loadSharing(vId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    /**
     * Same pattern again: the recall list changes only when the request succeeds.
     */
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


    // =========================================
    // Software Updates
    // =========================================

    fun loadSoftwareUpdates(vehicleId: String) {
        viewModelScope.launch {
            repository.listSoftwareUpdates(vehicleId).fold(
                onSuccess = { updates ->
                    _uiState.update { it.copy(softwareUpdates = updates) }
                },
                onFailure = { /* Silent fail */ }
            )
        }
    }

    /**
     * Takes the full update model rather than a request type; the list is fetched again after the
     * server accepts it.
     */
    fun createSoftwareUpdate(update: VehicleSoftwareUpdate) {
        val vehicleId = getVehicleId() ?: return

        viewModelScope.launch {
            repository.createSoftwareUpdate(vehicleId, update).fold(
                onSuccess = {
                    loadSoftwareUpdates(vehicleId)
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    // =========================================
    // Charge Locations
    // =========================================

    fun loadChargeLocations() {
        viewModelScope.launch {
            repository.listChargeLocations().fold(
                onSuccess = { locations ->
                    _uiState.update { it.copy(chargeLocations = locations) }
                },
                onFailure = { /* Silent fail */ }
            )
        }
    }

    /**
     * Needs no vehicle: charge locations are created and deleted without getVehicleId, so these
     * calls work even before any vehicle is listed.
     */
    fun createChargeLocation(request: CreateChargeLocationRequest) {
        viewModelScope.launch {
            repository.createChargeLocation(request).fold(
                onSuccess = {
                    loadChargeLocations()
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    fun deleteChargeLocation(cId: String) {
        viewModelScope.launch {
            repository.deleteChargeLocation(cId).fold(
                onSuccess = {
                    loadChargeLocations()
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    // =========================================
    // Activity
    // =========================================

    fun loadActivity(vehicleId: String, from: String? = null, to: String? = null, limit: Int? = 50) {
        // limit defaults to 50; failures are swallowed, and setTab never requests activity, so it
        // loads only on demand.
        viewModelScope.launch {
            repository.getActivity(vehicleId, from, to, limit).fold(
                onSuccess = { activity ->
                    _uiState.update { it.copy(activity = activity) }
                },
                onFailure = { /* Silent fail */ }
            )
        }
    }

    // =========================================
    // Quick Commands
    // =========================================

    fun lockVehicle() = sendCommand("lock")
    /**
     * Each quick command is sendCommand with a fixed command name and no params, so it shares that
     * method's vehicle fallback and loading flag.
     */
    fun unlockVehicle() = sendCommand("unlock")
    fun startEngine() = sendCommand("remote_start")
    fun stopEngine() = sendCommand("remote_stop")
    fun honkHorn() = sendCommand("honk")
    fun flashLights() = sendCommand("flash_lights")
    fun openTrunk() = sendCommand("open_trunk")

    /**
     * Builds the params JSON with a string template; for tempF = 72 it sends {"target_temp_f":72}.
     * An Int prints only digits and an optional minus sign, so the text stays valid JSON.
     */
    fun startClimate(tempF: Int) = sendCommand("climate_on", """{"target_temp_f":$tempF}""")
    fun stopClimate() = sendCommand("climate_off")

    /**
     * Sentry and valet switches go through updateVehicleSettings rather than sendCommand, so they
     * need an explicitly selected vehicle, and every other field of the request keeps its default.
     */
    fun enableSentryMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(sentryMode = true))
    fun disableSentryMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(sentryMode = false))
    fun enableValetMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(valetMode = true))
    fun disableValetMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(valetMode = false))

}
