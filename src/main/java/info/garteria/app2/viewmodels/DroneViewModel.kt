/*
 * Holds the drone screen's UI state in one MutableStateFlow of DroneUiState and changes it only by
 * copying the current value with new field values. Construction starts the initial parallel loads,
 * 2-second status polling, alert refetches on drone_alert websocket notifications, and gamepad
 * observation. User actions call DroneRepository: flight commands go through sendCommand, which
 * tracks commandInProgress and lastCommandResult, while create calls close their dialog and
 * refetch the affected list on success. Repository results are handled with onSuccess and
 * onFailure, and many calls keep the old state when a call fails.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CreateDroneRouteRequest
import info.garteria.app2.data.model.CreateDroneUnitRequest
import info.garteria.app2.data.model.DroneCreateScheduleRequest
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.DroneRepository
import info.garteria.app2.util.GamepadAction
import info.garteria.app2.util.GamepadManager
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Dependencies come from Hilt; repository is internal so code in the same module that receives
 * this view model can call it.
 */
@HiltViewModel
class DroneViewModel @Inject constructor(
    internal val repository: DroneRepository,
    private val webSocketManager: WebSocketManager
) : ViewModel() {

    /**
     * Kept so startStatusPolling can cancel an earlier poller before starting a new one, and so
     * onCleared can stop it.
     */
    private var pollingJob: Job? = null
    /**
     * Internal rather than private so module code handed this view model, such as the two
     * collectors, can write it; the UI reads only the read-only state below.
     */
    internal val _state = MutableStateFlow(DroneUiState())
    val state: StateFlow<DroneUiState> = _state.asStateFlow()

    /**
     * Each call only launches coroutines and returns, so construction never waits on the network;
     * the four streams then run side by side.
     */
    init {
        loadInitialData()
        startStatusPolling()
        observeWebSocketAlerts()
        observeGamepad()
    }

    /**
     * isLoading stays true from the first write until all five fetches below have finished.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true)
            // These child launches run concurrently inside the parent coroutine, and each one
            // copies in a single list field.
            val unitsJob = launch {
                repository.getUnits().onSuccess { units ->
                    _state.value = _state.value.copy(units = units)
                }
            }
            val routesJob = launch {
                repository.getRoutes().onSuccess { routes ->
                    _state.value = _state.value.copy(routes = routes)
                }
            }
            val alertsJob = launch {
                repository.getAlerts(unacked = true, limit = 50).onSuccess { alerts ->
                    _state.value = _state.value.copy(alerts = alerts)
                }
            }
            val flightsJob = launch {
                repository.getFlights(limit = 20).onSuccess { sessions ->
                    _state.value = _state.value.copy(flights = sessions)
                }
            }
            val schedulesJob = launch {
                repository.getSchedules().onSuccess { schedules ->
                    _state.value = _state.value.copy(schedules = schedules)
                }
            }
            // Waiting on all five means isLoading drops only after every fetch ends, whether it
            // succeeded or failed; a failed fetch leaves its list at the DroneUiState default.
            unitsJob.join(); routesJob.join(); alertsJob.join(); flightsJob.join(); schedulesJob.join()
            _state.value = _state.value.copy(isLoading = false)
        }
    }

    private fun startStatusPolling() {
        // Cancelling first keeps two pollers from writing status at once if this is called again.
        pollingJob?.cancel()
        pollingJob = viewModelScope.launch {
            // DroneStatusCollector writes the status fields and clears error on each successful
            // tick; a failed tick sets error and marks the drone disconnected.
            repository.observeStatus(intervalMs = 2000).collect(DroneStatusCollector(this@DroneViewModel))
        }
    }

    private fun observeWebSocketAlerts() {
        viewModelScope.launch {
            // Notifications of any other type are ignored here.
            webSocketManager.notifications.collect { notification ->
                if (notification.type == "drone_alert") {
                    // Refetches with unacked = false, unlike the initial load. After the first
                    // drone_alert the list also holds acknowledged alerts.
                    refreshAlerts()
                }
            }
        }
    }

    fun selectTab(tab: DroneTab) { _state.value = _state.value.copy(selectedTab = tab) }

    /**
     * lastCommandResult is cleared at the start so an old result is not shown while this runs. For
     * action "takeoff", commandInProgress is "takeoff" until the reply, then the result is
     * "takeoff: success" or "takeoff: " plus the error message.
     */
    fun sendCommand(action: String, params: Map<String, Any>? = null) {
        viewModelScope.launch {
            _state.value = _state.value.copy(commandInProgress = action, lastCommandResult = null)
            repository.sendCommand(action, params)
                .onSuccess {
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        lastCommandResult = "$action: success"
                    )
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        lastCommandResult = "$action: ${error.message}"
                    )
                }
        }
    }

    /**
     * Thin wrappers that fix the action string. cameraTilt(30) sends "camera_tilt" with params
     * {"angle": 30}, and startPatrol("north") sends {"route": "north"}.
     */
    fun connectDrone() = sendCommand("connect")
    fun disconnectDrone() = sendCommand("disconnect")
    fun takeoff() = sendCommand("takeoff")
    fun land() = sendCommand("land")
    fun emergency() = sendCommand("emergency")
    fun returnHome() = sendCommand("return_home")
    fun startPatrol(routeName: String) = sendCommand("patrol_start", mapOf("route" to routeName))
    fun stopPatrol() = sendCommand("patrol_stop")
    fun cameraTilt(angle: Int) = sendCommand("camera_tilt", mapOf("angle" to angle))
    fun cameraPan(angle: Int) = sendCommand("camera_pan", mapOf("angle" to angle))

    /**
     * sendCommand launches its own coroutine and returns at once, so the 3000 ms delay counts from
     * the launch and not from the command's reply. loadLiveVideo then reads whatever the stream
     * reports at that point.
     */
    fun startVideo() {
        viewModelScope.launch {
            sendCommand("video_start")
            kotlinx.coroutines.delay(3000)
            loadLiveVideo()
        }
    }

    fun stopVideo() {
        // Local video state is cleared before the command is sent, so the player hides whatever
        // the command's result turns out to be.
        _state.value = _state.value.copy(liveVideo = null, showFpv = false, fpvStreamUrl = null)
        sendCommand("video_stop")
    }

    fun acknowledgeAlert(alertId: String) {
        viewModelScope.launch {
            // On success, only the matching alert is marked acknowledged in the local list, with
            // no refetch. If no id matches, the list stays the same; on failure nothing changes.
            repository.acknowledgeAlert(alertId).onSuccess {
                val updated = _state.value.alerts.map {
                    if (it.alertId == alertId) it.copy(acknowledged = true) else it
                }
                _state.value = _state.value.copy(alerts = updated)
            }
        }
    }

    fun refreshAlerts() {
        viewModelScope.launch {
            repository.getAlerts(unacked = false, limit = 50).onSuccess { alerts ->
                _state.value = _state.value.copy(alerts = alerts)
            }
        }
    }

    fun refreshFlights() {
        viewModelScope.launch {
            repository.getFlights(limit = 20).onSuccess { sessions ->
                _state.value = _state.value.copy(flights = sessions)
            }
        }
    }

    /**
     * fpvStreamUrl is set only while the stream reports streaming. showFpv is not touched, so this
     * does not open the FPV view by itself.
     */
    fun loadLiveVideo() {
        viewModelScope.launch {
            repository.getLiveVideo().onSuccess { stream ->
                _state.value = _state.value.copy(
                    liveVideo = stream,
                    fpvStreamUrl = if (stream.streaming) stream.hlsUrl else null
                )
            }
        }
    }

    fun toggleFpv() {
        val current = _state.value
        if (current.showFpv) {
            // Hide FPV
            _state.value = current.copy(showFpv = false, fpvStreamUrl = null)
            return
        }
        // Fetch and show FPV stream
        viewModelScope.launch {
            // If the stream is not streaming, has a null or blank hlsUrl, or the call fails, state
            // stays unchanged and showFpv remains false.
            repository.getLiveVideo().onSuccess { stream ->
                if (stream.streaming && !stream.hlsUrl.isNullOrBlank()) {
                    _state.value = _state.value.copy(
                        showFpv = true,
                        fpvStreamUrl = stream.hlsUrl,
                        liveVideo = stream
                    )
                }
            }
        }
    }

    private fun observeGamepad() {
        // Track gamepad connection state
        viewModelScope.launch {
            // Connection status is read from GamepadManager directly, not from an injected
            // dependency.
            GamepadManager.state.collect { gs ->
                _state.value = _state.value.copy(gamepadConnected = gs.connected)
            }
        }
        // Handle gamepad actions: connecting works while disconnected; the rest goes through
        // GamepadActionCollector (sticks, camera, flight commands, only while connected).
        viewModelScope.launch {
            // One collector instance serves the whole collection, so any state it keeps carries
            // over between successive actions.
            val collector = GamepadActionCollector(this@DroneViewModel)
            GamepadManager.actions.collect { action ->
                when (action) {
                    is GamepadAction.Disconnect -> disconnectDrone()
                    is GamepadAction.Connect -> connectDrone()
                    else -> collector.emit(action)
                }
            }
        }
    }

    // ============================================================
    // Dialog controls
    // ============================================================

    fun showCreateRouteDialog() = _state.value.copy(showCreateRouteDialog = true).let { _state.value = it }
    /**
     * Each dialog function sets a single flag on a copy of the state and assigns that copy back.
     */
    fun hideCreateRouteDialog() = _state.value.copy(showCreateRouteDialog = false).let { _state.value = it }
    fun showCreateScheduleDialog() = _state.value.copy(showCreateScheduleDialog = true).let { _state.value = it }
    fun hideCreateScheduleDialog() = _state.value.copy(showCreateScheduleDialog = false).let { _state.value = it }
    fun showCreateUnitDialog() = _state.value.copy(showCreateUnitDialog = true).let { _state.value = it }
    fun hideCreateUnitDialog() = _state.value.copy(showCreateUnitDialog = false).let { _state.value = it }
    fun showGotoDialog() = _state.value.copy(showGotoDialog = true).let { _state.value = it }
    fun hideGotoDialog() = _state.value.copy(showGotoDialog = false).let { _state.value = it }

    // ============================================================
    // CRUD operations
    // ============================================================

    fun createRoute(request: CreateDroneRouteRequest) {
        viewModelScope.launch {
            // lastCommandResult is not cleared here. On success the dialog closes and routes are
            // refetched; on failure the dialog stays open and the error goes to lastCommandResult.
            _state.value = _state.value.copy(commandInProgress = "create_route")
            repository.createRoute(request)
                .onSuccess {
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        showCreateRouteDialog = false
                    )
                    refreshRoutes()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        lastCommandResult = "Create route failed: ${e.message}"
                    )
                }
        }
    }

    fun createSchedule(request: DroneCreateScheduleRequest) {
        viewModelScope.launch {
            // Same flow as createRoute, tagged "create_schedule", with schedules refetched on
            // success.
            _state.value = _state.value.copy(commandInProgress = "create_schedule")
            repository.createSchedule(request)
                .onSuccess {
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        showCreateScheduleDialog = false
                    )
                    refreshSchedules()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        lastCommandResult = "Create schedule failed: ${e.message}"
                    )
                }
        }
    }

    fun createUnit(request: CreateDroneUnitRequest) {
        viewModelScope.launch {
            // Same flow as createRoute, tagged "create_unit", with units refetched on success.
            _state.value = _state.value.copy(commandInProgress = "create_unit")
            repository.createUnit(request)
                .onSuccess {
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        showCreateUnitDialog = false
                    )
                    refreshUnits()
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        commandInProgress = null,
                        lastCommandResult = "Create unit failed: ${e.message}"
                    )
                }
        }
    }

    fun gotoCoordinate(lat: Double, lon: Double, alt: Double) {
        // The dialog closes before the command goes out, so it stays closed even if goto fails.
        // Calling gotoCoordinate(52.1, 4.3, 30.0) sends params lat 52.1, lon 4.3, alt 30.0.
        _state.value = _state.value.copy(showGotoDialog = false)
        sendCommand("goto", mapOf("lat" to lat, "lon" to lon, "alt" to alt))
    }

    fun loadFlightVideo(flightId: String) {
        viewModelScope.launch {
            repository.getFlightVideo(flightId)
                .onSuccess { result ->
                    val hlsPath = result.videoPath
                    // A null videoPath neither opens the dialog nor sets a message.
                    if (hlsPath != null) {
                        // The URL is the fixed HLS base with videoPath appended unchanged; a path
                        // "f1/index.m3u8" becomes the base followed by "f1/index.m3u8".
                        val fullUrl = "https://api.media-host.example/hls/$hlsPath"
                        _state.value = _state.value.copy(
                            showFlightVideoDialog = true,
                            flightVideoUrl = fullUrl
                        )
                    }
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        lastCommandResult = "Flight video failed: ${e.message}"
                    )
                }
        }
    }

    /**
     * Clears the URL along with the flag, so the next open always comes from a fresh
     * loadFlightVideo.
     */
    fun hideFlightVideoDialog() {
        _state.value = _state.value.copy(showFlightVideoDialog = false, flightVideoUrl = null)
    }

    fun toggleTelemetryHistory() {
        val current = _state.value
        if (current.showTelemetryHistory) {
            // Hiding also drops the snapshots, so the next show fetches them again.
            _state.value = current.copy(showTelemetryHistory = false, telemetryHistory = emptyList())
            return
        }
        // Load telemetry from first available unit
        val unitId = current.units.firstOrNull()?.unitId ?: return
        viewModelScope.launch {
            // Up to 50 snapshots are loaded. On failure the panel stays hidden and no message is
            // set.
            repository.getTelemetry(unitId, limit = 50)
                .onSuccess { snapshots ->
                    _state.value = _state.value.copy(
                        showTelemetryHistory = true,
                        telemetryHistory = snapshots
                    )
                }
        }
    }

    /**
     * Called after a successful createSchedule; a failed refetch keeps the current list.
     */
    fun refreshSchedules() {
        viewModelScope.launch {
            repository.getSchedules().onSuccess { schedules ->
                _state.value = _state.value.copy(schedules = schedules)
            }
        }
    }

    /**
     * Called after a successful createRoute; a failed refetch keeps the current list.
     */
    fun refreshRoutes() {
        viewModelScope.launch {
            repository.getRoutes().onSuccess { routes ->
                _state.value = _state.value.copy(routes = routes)
            }
        }
    }

    /**
     * Called after a successful createUnit; a failed refetch keeps the current list.
     */
    fun refreshUnits() {
        viewModelScope.launch {
            repository.getUnits().onSuccess { units ->
                _state.value = _state.value.copy(units = units)
            }
        }
    }

    /**
     * Stops the poller explicitly; the coroutines launched in viewModelScope are cancelled with
     * that scope when the view model is cleared.
     */
    override fun onCleared() { pollingJob?.cancel(); super.onCleared() }
}
