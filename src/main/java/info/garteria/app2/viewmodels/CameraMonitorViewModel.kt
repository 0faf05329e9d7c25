/*
 * Holds the camera monitoring screens' state in one MutableStateFlow and turns user actions into
 * calls on CameraRepository. Most methods launch a coroutine on viewModelScope and await a Result.
 * On success they copy the data into the state with update; on failure they write the exception
 * message into error. After a successful change, the code calls the matching load method instead
 * of editing lists locally. The selection fields (selectedSite, selectedCamera, selectedGroup)
 * decide which follow-up loads run. Sites, cameras and favorites load at construction; other data
 * loads when a tab opens or an item is selected.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.AddGroupMemberRequest
import info.garteria.app2.data.model.Camera
import info.garteria.app2.data.model.CameraGroup
import info.garteria.app2.data.model.CameraSite
import info.garteria.app2.data.model.CameraStorageConfig
import info.garteria.app2.data.model.CreateAlertRequest
import info.garteria.app2.data.model.CreateBookmarkRequest
import info.garteria.app2.data.model.CreateCameraRequest
import info.garteria.app2.data.model.CreateExportRequest
import info.garteria.app2.data.model.CreateGroupRequest
import info.garteria.app2.data.model.CreateMotionZoneRequest
import info.garteria.app2.data.model.CreatePermissionRequest
import info.garteria.app2.data.model.CreatePtzPresetRequest
import info.garteria.app2.data.model.CreatePtzTourRequest
import info.garteria.app2.data.model.CreateScheduleRequest
import info.garteria.app2.data.model.CreateSiteRequest
import info.garteria.app2.data.model.CreateStreamRequest
import info.garteria.app2.data.model.PtzGotoPresetRequest
import info.garteria.app2.data.model.PtzMoveRequest
import info.garteria.app2.data.model.StartRecordingRequest
import info.garteria.app2.data.model.UpdateAudioConfigRequest
import info.garteria.app2.data.model.UpdateImageSettingsRequest
import info.garteria.app2.data.model.UpdatePermissionRequest
import info.garteria.app2.repository.CameraRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt builds this with the repository. Every coroutine here is launched on viewModelScope, so a
 * request still pending when the ViewModel is cleared is cancelled and its result never reaches
 * the state.
 */
@HiltViewModel
class CameraMonitorViewModel @Inject constructor(
    internal val repository: CameraRepository
) : ViewModel() {

    // ── State ────────────────────────────────────────────────────────────────

    internal val _uiState = MutableStateFlow(CameraMonitorUiState())
    /**
     * All writes go through update, which applies each copy atomically. Coroutines that finish at
     * the same time therefore each build on the latest state and do not overwrite one another's
     * fields with a stale snapshot. _uiState is internal, so code in the same module can write it
     * too.
     */
    val uiState: StateFlow<CameraMonitorUiState> = _uiState.asStateFlow()

    /**
     * These three loads are independent coroutines and may finish in any order. Only loadSites
     * sets isLoading and error, so the loading flag at start follows just the site list.
     */
    init {
        loadSites()
        loadAllCameras()
        loadFavorites()
    }

    // ── Navigation ───────────────────────────────────────────────────────────

    fun setTab(tab: CameraMonitorTab) {
        // The tab changes at once. The groups check below reads the state after this change.
        _uiState.update { it.copy(currentTab = tab) }
        // Lazy-load groups when switching to the Groups tab
        if (tab == CameraMonitorTab.GROUPS && _uiState.value.groups.isEmpty()) {
            // Groups load only while the list is empty. An empty result or a failed load leaves it
            // empty, so each later switch to GROUPS asks again.
            loadGroups()
        }
    }

    /**
     * Each switch reloads that tab's data, even if it was loaded before; nothing is cached. With
     * no selected camera, only detailTab changes.
     */
    fun setDetailTab(tab: CameraDetailTab) {
        _uiState.update { it.copy(detailTab = tab) }
        // Lazy-load data when switching tabs
        val camera = _uiState.value.selectedCamera ?: return
        val id = camera.id ?: return
        when (tab) {
            // selectCamera already loads streams, recordings and events, so the first visit to
            // these tabs repeats those requests.
            CameraDetailTab.STREAMS -> loadStreams(id)
            CameraDetailTab.RECORDINGS -> {
                // The recordings tab draws on three lists, so three separate requests are
                // launched, and they may finish in any order.
                loadRecordings(id)
                loadBookmarks(id)
                loadExports(id)
            }
            CameraDetailTab.EVENTS -> loadEvents(id)
            CameraDetailTab.PTZ -> { loadPtzPresets(id); loadPtzTours(id) }
            // Here the alert log is asked for with this camera's id, while loadAlertLog's own
            // default passes null.
            CameraDetailTab.ALERTS -> { loadAlerts(id); loadAlertLog(id); loadMotionZones(id) }
            // Each of these five loads ignores failure. A failed one leaves whatever value is
            // already in the state, which right after selectCamera is the default from a fresh
            // CameraMonitorUiState.
            CameraDetailTab.SETTINGS -> {
                loadImageSettings(id)
                loadAudioConfig(id)
                loadStorageConfig(id)
                loadNetworkConfig(id)
                loadSchedules(id)
            }
            CameraDetailTab.SNAPSHOTS -> loadSnapshots(id)
            CameraDetailTab.PERMISSIONS -> loadPermissions(id)
            // Called with only the id, so type, start and end go to the repository as null.
            CameraDetailTab.ANALYTICS -> loadAnalytics(id)
            CameraDetailTab.MAINTENANCE -> loadMaintenanceLog(id)
        }
    }

    /**
     * Only error is reset; isLoading and all data stay as they are.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // ── Site operations ──────────────────────────────────────────────────────

    fun loadSites() {
        // Clears any earlier error before the request and sets isLoading back to false on both
        // outcomes. Methods such as createSite, updateSite and createCamera depend on this: they
        // set isLoading to true but leave clearing it to this reload on success.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The fallback text is used when the exception carries no message.
            repository.getSites()
                .onSuccess { sites ->
                    _uiState.update { it.copy(sites = sites, isLoading = false) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load sites") }
                }
        }
    }

    /**
     * A name that is empty or only whitespace, such as "  ", is rejected here with a message and
     * no request. address is sent as given, null included.
     */
    fun createSite(name: String, address: String? = null) {
        if (name.isBlank()) {
            _uiState.update { it.copy(error = "Site name is required") }
            return
        }
        // isLoading stays true after success until the loadSites call below finishes and resets
        // it.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.createSite(CreateSiteRequest(name = name, address = address))
                .onSuccess {
                    loadSites()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * Unlike createSite, the name is sent with no local check. The body reuses CreateSiteRequest,
     * and on success the whole site list is fetched again instead of patching one entry.
     */
    fun updateSite(siteId: String, name: String, address: String? = null) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.updateSite(siteId, CreateSiteRequest(name = name, address = address))
                .onSuccess {
                    loadSites()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * 摄像头监控模块 ViewModel
     */
    
    fun deleteSite(siteId: String) {
        // No loading flag is set here.
        viewModelScope.launch {
            repository.deleteSite(siteId).fold(
                onSuccess = {
                    _uiState.update { currentState ->
                        if (currentState.selectedSite?.id == siteId) {
                            // The selection and its camera list are cleared only when the deleted
                            // site is the selected one. Example: with site "s1" selected, deleting
                            // "s2" returns the state unchanged and only reloads the list.
                            currentState.copy(selectedSite = null, siteCameras = emptyList())
                        } else {
                            currentState
                        }
                    }
                    loadSites()
                },
                onFailure = { 
                    _uiState.update { currentState ->
                        currentState.copy(error = it.message)
                    }
                }
            )
        }
    }

    /**
     * Fills allCameras, which is kept apart from siteCameras (that list is filled by
     * loadCamerasBySite). The camera create, update and delete methods call this after success.
     */
    fun loadAllCameras() {
        viewModelScope.launch {
            // A failure is ignored: allCameras, error and isLoading stay as they were.
            repository.getAllCameras().fold(
                onSuccess = { 
                    _uiState.update { currentState ->
                        currentState.copy(allCameras = it)
                    }
                },
                onFailure = { }
            )
        }
    }
    
    fun loadCamerasBySite(siteId: String) {
        // isLoading is set inside the coroutine, so it becomes true only once the coroutine runs,
        // and both outcomes clear it.
        viewModelScope.launch {
            _uiState.update { currentState ->
                currentState.copy(isLoading = true)
            }
            // On failure siteCameras keeps the previous result. Each call runs in its own
            // coroutine, so after rapid calls the last response to arrive wins.
            repository.getCamerasBySite(siteId).fold(
                onSuccess = { 
                    _uiState.update { currentState ->
                        currentState.copy(
                            siteCameras = it,
                            isLoading = false
                        )
                    }
                },
                onFailure = { 
                    _uiState.update { currentState ->
                        currentState.copy(
                            error = it.message,
                            isLoading = false
                        )
                    }
                }
            )
        }
    }

    /**
     * site.id is captured here, so the request fetches the cameras of the site chosen in this
     * call.
     */
    fun selectSite(site: CameraSite) {
        _uiState.update { currentState ->
            currentState.copy(selectedSite = site)
        }
        // selectedSite changes at once, while siteCameras still holds the previous site's
        // cameras until this load finishes.
        loadCamerasBySite(site.id)
    }

    fun selectCamera(camera: Camera) {
        // Clear all per-camera detail data before loading it for the new camera
        _uiState.update { currentState ->
            val defaults = CameraMonitorUiState()
            // Lists with an obvious empty value are reset to emptyList; the rest take the values
            // of a fresh CameraMonitorUiState. The new selection and the reset happen in one
            // update, so no observer sees the new camera alongside the old camera's details.
            // detailTab returns to STREAMS. Sites, allCameras, favorites and group data are left
            // alone.
            currentState.copy(
                selectedCamera = camera, 
                detailTab = CameraDetailTab.STREAMS,
                streams = emptyList(), 
                recordings = emptyList(), 
                events = emptyList(),
                preferences = emptyList(),
                onvifProfiles = emptyList(),
                discoveredMatchMessage = null,
                selectedStream = null,
                selectedRecording = null,
                selectedEvent = null,
                recProps = emptyList(),
                days = emptyList(),
                fileSizes = emptyList(),
                months = emptyList(),
                recordingDates = emptyList(),
                eventTypes = emptyList(),
                ptzPresets = emptyList(),
                storageDevices = emptyList(),
                alerts = emptyList(),
                alertLog = defaults.alertLog,
                ptzTours = defaults.ptzTours,
                motionZones = defaults.motionZones,
                snapshots = defaults.snapshots,
                permissions = defaults.permissions,
                schedules = defaults.schedules,
                bookmarks = defaults.bookmarks,
                exports = defaults.exports,
                imageSettings = defaults.imageSettings,
                audioConfig = defaults.audioConfig,
                storageConfig = defaults.storageConfig,
                networkConfig = defaults.networkConfig,
                onvifCapabilities = defaults.onvifCapabilities,
                analytics = defaults.analytics,
                maintenanceLog = defaults.maintenanceLog,
                isRecording = defaults.isRecording
            )
        }
        // Only streams, recordings and events load now. The other detail lists stay at their
        // defaults until setDetailTab opens their tab.
        loadStreams(camera.id)
        loadRecordings(camera.id)
        loadEvents(camera.id)
    }

    /**
     * On success isLoading is not cleared here. loadSites, and loadCamerasBySite when a site is
     * selected, each set it to false when they finish. On failure it is cleared together with the
     * error.
     */
    fun createCamera(request: CreateCameraRequest) {
        viewModelScope.launch {
            _uiState.update { currentState ->
                currentState.copy(isLoading = true)
            }
            repository.createCamera(request).fold(
                onSuccess = {
                    loadAllCameras()
                    _uiState.value.selectedSite?.let { loadCamerasBySite(it.id) }
                    loadSites()
                },
                onFailure = { e ->
                    _uiState.update { currentState ->
                        currentState.copy(
                            error = e.message,
                            isLoading = false
                        )
                    }
                }
            )
        }
    }


    /**
     * The server's returned camera replaces selectedCamera directly. The detail lists are left as
     * they are, and the site list is not reloaded, unlike createCamera and deleteCamera.
     */
    fun updateCamera(cameraId: String, request: CreateCameraRequest) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            repository.updateCamera(cameraId, request)
                .onSuccess { updated ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            selectedCamera = updated
                        )
                    }
                    // Refresh both the full list and the list of the selected site
                    loadAllCameras()
                    _uiState.value.selectedSite?.let { loadCamerasBySite(it.id) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = error.message
                        )
                    }
                }
        }
    }

    /**
     * No loading flag is set. Clearing selectedCamera leaves the per-camera lists in the state;
     * selectCamera resets them when a camera is next chosen.
     */
    fun deleteCamera(cameraId: String) {
        viewModelScope.launch {
            repository.deleteCamera(cameraId)
                .onSuccess {
                    _uiState.update {
                        it.copy(selectedCamera = null)
                    }
                    loadAllCameras()
                    _uiState.value.selectedSite?.let { loadCamerasBySite(it.id) }
                    loadSites()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message)
                    }
                }
        }
    }

    /**
     * Called by selectCamera, setDetailTab, createStream, deleteStream and discoverOnvif. Each
     * call starts its own request.
     */
    fun loadStreams(cameraId: String) {
        viewModelScope.launch {
            // Failures are ignored here; the current streams stay as they are
            repository.getStreams(cameraId)
                .onSuccess { streams ->
                    _uiState.update {
                        it.copy(streams = streams)
                    }
                }
        }
    }

    /**
     * The refresh uses the camera id carried in the request, not the selected camera.
     */
    fun createStream(request: CreateStreamRequest) {
        viewModelScope.launch {
            repository.createStream(request)
                .onSuccess {
                    loadStreams(request.cameraId)
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message)
                    }
                }
        }
    }

    /**
     * The stream id alone does not name its camera, so the list refreshed is the selected
     * camera's. With nothing selected, the list is not reloaded.
     */
    fun deleteStream(streamId: String) {
        viewModelScope.launch {
            repository.deleteStream(streamId)
                .onSuccess {
                    _uiState.value.selectedCamera?.let { loadStreams(it.id) }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(error = error.message)
                    }
                }
        }
    }

    /**
     * Failures are ignored and the previous recordings stay.
     */
    fun loadRecordings(cameraId: String) {
        viewModelScope.launch {
            repository.getRecordings(cameraId)
                .onSuccess { recordings ->
                    _uiState.update { it.copy(recordings = recordings) }
                }
        }
    }

    /**
     * StartRecordingRequest() is built with its default values.
     */
    fun startRecording(cameraId: String) {
        viewModelScope.launch {
            repository.startRecording(cameraId, StartRecordingRequest())
                .onSuccess {
                    // The flag changes only after the repository confirms. On failure it keeps its
                    // old value, and error may be null if the exception has no message.
                    _uiState.update { it.copy(isRecording = true) }
                    // Reloading here lets a recording the server has just begun appear in the
                    // list.
                    loadRecordings(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Mirrors startRecording. isRecording becomes false only after the server confirms, and on
     * failure it keeps its value.
     */
    fun stopRecording(cameraId: String) {
        viewModelScope.launch {
            repository.stopRecording(cameraId)
                .onSuccess {
                    _uiState.update { it.copy(isRecording = false) }
                    loadRecordings(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Requests offset 0 and limit 20, so events is replaced by that first page each time; no later
     * page is fetched anywhere here. Failures are ignored.
     */
    fun loadEvents(cameraId: String) {
        viewModelScope.launch {
            repository.getEvents(cameraId, offset = 0, limit = 20)
                .onSuccess { events ->
                    _uiState.update { it.copy(events = events) }
                }
        }
    }

    /**
     * After success, the first page of events reloads for the selected camera, so the acknowledged
     * state comes from the server. With no selection, nothing reloads.
     */
    fun acknowledgeEvent(eventId: String) {
        viewModelScope.launch {
            repository.acknowledgeEvent(eventId)
                .onSuccess {
                    val cameraId = _uiState.value.selectedCamera?.id
                    if (cameraId != null) {
                        loadEvents(cameraId)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Failures are ignored and the previous favorites stay.
     */
    fun loadFavorites() {
        viewModelScope.launch {
            repository.getFavorites()
                .onSuccess { favorites ->
                    _uiState.update { it.copy(favorites = favorites) }
                }
        }
    }

    /**
     * isFavorite is the current state, not the wanted one. Example: toggleFavorite("c1", true)
     * calls removeFavorite("c1"), and toggleFavorite("c1", false) calls addFavorite. Failures in
     * either branch set no error, and favorites reload only after success.
     */
    fun toggleFavorite(cameraId: String, isFavorite: Boolean) {
        viewModelScope.launch {
            if (isFavorite) {
                repository.removeFavorite(cameraId)
                    .onSuccess {
                        loadFavorites()
                    }
            } else {
                repository.addFavorite(cameraId)
                    .onSuccess {
                        loadFavorites()
                    }
            }
        }
    }


    /**
     * quality defaults to "medium". Success leaves the state untouched; only a failure writes
     * error.
     */
    fun startRelay(cameraId: String, quality: String = "medium") {
        viewModelScope.launch {
            repository.startRelay(cameraId, quality)
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /** Starts the HLS relay of every camera of the site, as loaded for its detail screen. */
    fun startCameraMonitor(siteId: String) =
        _uiState.value.siteCameras.filter { it.siteId == siteId }.forEach { startRelay(it.id) }

    /**
     * Reads siteCameras once, at call time, so only cameras already loaded for that site are
     * stopped, each in its own coroutine. Example: if siteCameras holds three cameras of site "A",
     * stopCameraMonitor("B") stops none.
     */
    fun stopCameraMonitor(siteId: String) =
        _uiState.value.siteCameras.filter { it.siteId == siteId }.forEach { stopRelay(it.id) }

    /**
     * Same error handling as startRelay; success changes nothing in the state.
     */
    fun stopRelay(cameraId: String) {
        viewModelScope.launch {
            repository.stopRelay(cameraId)
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Runs synchronously on the caller's thread with no coroutine and no state change, and returns
     * the repository's string unchanged.
     */
    fun getHlsUrl(cameraId: String): String {
        return repository.getHlsUrl(cameraId)
    }

    /**
     * Sets isLoading to true and clears it on both outcomes.
     */
    fun discoverOnvif(cameraId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.discoverOnvif(cameraId)
                .onSuccess { profiles ->
                    _uiState.update { it.copy(isLoading = false, onvifProfiles = profiles) }
                    // Reload the camera's streams after discovery
                    loadStreams(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * Failures are ignored and the previous profiles stay.
     */
    fun loadOnvifProfiles(cameraId: String) {
        viewModelScope.launch {
            repository.getOnvifProfiles(cameraId)
                .onSuccess { profiles -> _uiState.update { it.copy(onvifProfiles = profiles) } }
        }
    }

    /**
     * Failures are ignored and the previous capabilities stay.
     */
    fun loadOnvifCapabilities(cameraId: String) {
        viewModelScope.launch {
            repository.getOnvifCapabilities(cameraId)
                .onSuccess { caps -> _uiState.update { it.copy(onvifCapabilities = caps) } }
        }
    }

    /**
     * A successful capture reloads the snapshot list for the same camera, as takeSnapshot does.
     */
    fun takeOnvifSnapshot(cameraId: String) {
        viewModelScope.launch {
            repository.takeOnvifSnapshot(cameraId)
                .onSuccess { loadSnapshots(cameraId) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // PTZ actions run on the view model scope and write their results or errors into the UI state.


    fun loadPtzPresets(cameraId: String) {
        // isSuccess is checked first, so getOrThrow cannot throw here. A failure leaves ptzPresets
        // unchanged.
        viewModelScope.launch {
            val result = repository.getPtzPresets(cameraId)
            if (result.isSuccess) {
                _uiState.update { it.copy(ptzPresets = result.getOrThrow()) }
            }
        }
    }

    /**
     * The preset name is the only value put in the request. On failure the error comes from
     * exceptionOrNull, and it is null when the exception has no message.
     */
    fun createPtzPreset(cameraId: String, presetName: String) {
        viewModelScope.launch {
            val result = repository.createPtzPreset(cameraId, CreatePtzPresetRequest(presetName))
            if (result.isSuccess) {
                loadPtzPresets(cameraId) // Refresh the list
            } else {
                _uiState.update { it.copy(error = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun deletePtzPreset(presetId: String) {
        viewModelScope.launch {
            val result = repository.deletePtzPreset(presetId)
            if (result.isSuccess) {
                // We need the camera ID to refresh, we can get it from the state
                _uiState.value.selectedCamera?.let { loadPtzPresets(it.id) }
            } else {
                _uiState.update { it.copy(error = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Only failure changes the state; a successful move to the preset gives no feedback here.
     */
    fun ptzGoto(cameraId: String, presetToken: String) {
        viewModelScope.launch {
            val result = repository.ptzGoto(cameraId, PtzGotoPresetRequest(presetToken))
            if (result.isFailure) {
                _uiState.update { it.copy(error = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Every axis defaults to 0.0 and speed to 0.5. Example: ptzMove(id, pan = 1.0) sends pan 1.0,
     * tilt 0.0, zoom 0.0, speed 0.5.
     */
    fun ptzMove(cameraId: String, pan: Double = 0.0, tilt: Double = 0.0, zoom: Double = 0.0, speed: Double = 0.5) {
        viewModelScope.launch {
            val request = PtzMoveRequest(pan = pan, tilt = tilt, zoom = zoom, speed = speed)
            val result = repository.ptzMove(cameraId, request)
            if (result.isFailure) {
                _uiState.update { it.copy(error = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * Same pattern as ptzGoto: only a failure is written to the state.
     */
    fun ptzStop(cameraId: String) {
        viewModelScope.launch {
            val result = repository.ptzStop(cameraId)
            if (result.isFailure) {
                _uiState.update { it.copy(error = result.exceptionOrNull()?.message) }
            }
        }
    }

    // --- PTZ ---

    /**
     * Move the camera to its home position.
     * A failure is reported through the error message of the UI state.
     */
    fun ptzHome(cameraId: String) {
        viewModelScope.launch {
            repository.ptzHome(cameraId)
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // --- PTZ preset tours ---

    fun loadPtzTours(cameraId: String) {
        // Failures are ignored and the previous tours stay.
        viewModelScope.launch {
            repository.getPtzTours(cameraId).onSuccess { tours ->
                _uiState.update { it.copy(ptzTours = tours) }
            }
        }
    }

    /**
     * The refresh uses the cameraId argument.
     */
    fun createPtzTour(cameraId: String, request: CreatePtzTourRequest) {
        viewModelScope.launch {
            repository.createPtzTour(cameraId, request)
                .fold(
                    onSuccess = { loadPtzTours(cameraId) },
                    onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
                )
        }
    }

    /**
     * A tour id does not name its camera, so the selected camera's tours are refreshed. With no
     * selection, nothing reloads.
     */
    fun deletePtzTour(tourId: String) {
        viewModelScope.launch {
            repository.deletePtzTour(tourId)
                .fold(
                    onSuccess = { _uiState.value.selectedCamera?.let { loadPtzTours(it.id) } },
                    onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
                )
        }
    }

    /**
     * activeTourId is set only after the server confirms. It holds a single id, so starting
     * another tour replaces it.
     */
    fun startPtzTour(tourId: String) {
        viewModelScope.launch {
            repository.startPtzTour(tourId)
                .fold(
                    onSuccess = { _uiState.update { it.copy(activeTourId = tourId) } },
                    onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
                )
        }
    }

    /**
     * activeTourId is cleared whichever tour id was passed in. Example: stopping "b" while "a" is
     * stored still sets it to null.
     */
    fun stopPtzTour(tourId: String) {
        viewModelScope.launch {
            repository.stopPtzTour(tourId)
                .fold(
                    onSuccess = { _uiState.update { it.copy(activeTourId = null) } },
                    onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
                )
        }
    }


    // ===== Motion Zones =====

    fun loadMotionZones(cameraId: String) {
        // Failures are ignored and the previous zones stay.
        viewModelScope.launch {
            repository.getMotionZones(cameraId).onSuccess { zones ->
                _uiState.update { it.copy(motionZones = zones) }
            }
        }
    }

    /**
     * The refresh uses the cameraId argument.
     */
    fun createMotionZone(cameraId: String, request: CreateMotionZoneRequest) {
        viewModelScope.launch {
            repository.createMotionZone(cameraId, request).onSuccess {
                loadMotionZones(cameraId)
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    /**
     * The zone id does not name its camera, so the selected camera's zones are refreshed.
     */
    fun updateMotionZone(zoneId: String, request: CreateMotionZoneRequest) {
        viewModelScope.launch {
            repository.updateMotionZone(zoneId, request).onSuccess {
                _uiState.value.selectedCamera?.let { loadMotionZones(it.id) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    /**
     * As in updateMotionZone, the reload targets the selected camera; with none selected, nothing
     * reloads.
     */
    fun deleteMotionZone(zoneId: String) {
        viewModelScope.launch {
            repository.deleteMotionZone(zoneId).onSuccess {
                _uiState.value.selectedCamera?.let { loadMotionZones(it.id) }
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    // ===== Alerts =====

    fun loadAlerts(cameraId: String) {
        // Failures are ignored and the previous alerts stay.
        viewModelScope.launch {
            repository.getAlerts(cameraId).onSuccess { alerts ->
                _uiState.update { it.copy(alerts = alerts) }
            }
        }
    }

    /**
     * The refresh uses the camera id carried in the request.
     */
    fun createAlert(request: CreateAlertRequest) {
        viewModelScope.launch {
            repository.createAlert(request).onSuccess {
                loadAlerts(request.cameraId)
            }.onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }


    /**
     * The alert id does not name its camera, so the selected camera's alerts are refreshed.
     */
    fun updateAlert(alertId: String, request: CreateAlertRequest) {
        viewModelScope.launch {
            repository.updateAlert(alertId, request).fold(
                onSuccess = {
                    _uiState.value.selectedCamera?.let { loadAlerts(it.id) }
                },
                onFailure = { error -> _uiState.update { it.copy(error = error.message) } }
            )
        }
    }

    /**
     * Same refresh rule as updateAlert.
     */
    fun deleteAlert(alertId: String) {
        viewModelScope.launch {
            repository.deleteAlert(alertId).fold(
                onSuccess = {
                    _uiState.value.selectedCamera?.let { loadAlerts(it.id) }
                },
                onFailure = { error -> _uiState.update { it.copy(error = error.message) } }
            )
        }
    }

    /**
     * cameraId defaults to null and is passed to the repository as is. setDetailTab supplies the
     * selected camera's id.
     */
    fun loadAlertLog(cameraId: String? = null) {
        viewModelScope.launch {
            repository.getAlertLog(cameraId).fold(
                onSuccess = { log ->
                    _uiState.update { it.copy(alertLog = log) }
                },
                onFailure = { /* Silently fail */ }
            )
        }
    }

    /**
     * The previous settings stay on failure.
     */
    fun loadImageSettings(cameraId: String) {
        viewModelScope.launch {
            repository.getImageSettings(cameraId).fold(
                onSuccess = { settings ->
                    _uiState.update { it.copy(imageSettings = settings) }
                },
                onFailure = { /* Silently fail */ }
            )
        }
    }

    /**
     * The settings returned by the server are stored directly instead of being fetched again. The
     * request itself is never written into the state.
     */
    fun updateImageSettings(cameraId: String, request: UpdateImageSettingsRequest) {
        viewModelScope.launch {
            repository.updateImageSettings(cameraId, request).fold(
                onSuccess = { settings ->
                    _uiState.update { it.copy(imageSettings = settings) }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }


    /**
     * Failures are ignored and the previous audio config stays.
     */
    fun loadAudioConfig(cameraId: String) {
        viewModelScope.launch {
            repository.getAudioConfig(cameraId).onSuccess { config ->
                _uiState.update { it.copy(audioConfig = config) }
            }
        }
    }

    /**
     * As with image settings, the returned config is stored directly.
     */
    fun updateAudioConfig(cameraId: String, request: UpdateAudioConfigRequest) {
        viewModelScope.launch {
            repository.updateAudioConfig(cameraId, request)
                .onSuccess { config ->
                    _uiState.update { it.copy(audioConfig = config) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Load snapshots
     */
    fun loadSnapshots(cameraId: String) {
        // Failures are ignored and the previous snapshots stay.
        viewModelScope.launch {
            repository.getSnapshots(cameraId).onSuccess { snapshots ->
                _uiState.update { it.copy(snapshots = snapshots) }
            }
        }
    }

    /**
     * The list reloads for the same camera once the capture succeeds.
     */
    fun takeSnapshot(cameraId: String) {
        viewModelScope.launch {
            repository.takeSnapshot(cameraId)
                .onSuccess {
                    loadSnapshots(cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun deleteSnapshot(snapshotId: String) {
        viewModelScope.launch {
            repository.deleteSnapshot(snapshotId)
                .onSuccess {
                    // Refresh the list for the camera currently shown
                    _uiState.value.selectedCamera?.let { loadSnapshots(it.id) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Load schedules
     */
    fun loadSchedules(cameraId: String) {
        // Failures are ignored and the previous schedules stay.
        viewModelScope.launch {
            repository.getSchedules(cameraId).onSuccess { schedules ->
                _uiState.update { it.copy(schedules = schedules) }
            }
        }
    }

    fun createSchedule(request: CreateScheduleRequest) {
        viewModelScope.launch {
            repository.createSchedule(request)
                .onSuccess {
                    // Reload schedules for this camera
                    loadSchedules(request.cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * The schedule id does not name its camera, so the selected camera's schedules are refreshed.
     */
    fun updateSchedule(scheduleId: String, request: CreateScheduleRequest) {
        viewModelScope.launch {
            repository.updateSchedule(scheduleId, request)
                .onSuccess {
                    _uiState.value.selectedCamera?.let {
                        loadSchedules(it.id)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * Same refresh rule as updateSchedule.
     */
    fun deleteSchedule(scheduleId: String) {
        viewModelScope.launch {
            repository.deleteSchedule(scheduleId)
                .onSuccess {
                    _uiState.value.selectedCamera?.let {
                        loadSchedules(it.id)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    // Bookmarks

    fun loadBookmarks(cameraId: String) {
        // Failures are ignored and the previous bookmarks stay.
        viewModelScope.launch {
            repository.getBookmarks(cameraId)
                .onSuccess { bookmarks ->
                    _uiState.update { it.copy(bookmarks = bookmarks) }
                }
        }
    }

    /**
     * The refresh uses the camera id carried in the request.
     */
    fun createBookmark(request: CreateBookmarkRequest) {
        viewModelScope.launch {
            repository.createBookmark(request)
                .onSuccess {
                    loadBookmarks(request.cameraId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    /**
     * The bookmark id does not name its camera, so the selected camera's bookmarks are refreshed.
     */
    fun deleteBookmark(bookmarkId: String) {
        viewModelScope.launch {
            repository.deleteBookmark(bookmarkId)
                .onSuccess {
                    _uiState.value.selectedCamera?.let {
                        loadBookmarks(it.id)
                    }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    // Failures are ignored; the previous exports stay in the state.
    fun loadExports(cameraId: String) {
        viewModelScope.launch {
            repository.getExports(cameraId).onSuccess { exports ->
                _uiState.update {
                    it.copy(
                        exports = exports
                    )
                }
            }
        }
    }

    /**
     * No loading flag is set. The export list reloads for the camera id in the request.
     */
    fun createExport(request: CreateExportRequest) {
        viewModelScope.launch {
            repository.createExport(request).fold(
                onSuccess = {
                    loadExports(request.cameraId)
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(
                            error = e.message
                        )
                    }
                }
            )
        }
    }

    // Failures are ignored; the previous storage config stays in the state.
    fun loadStorageConfig(cameraId: String) {
        viewModelScope.launch {
            repository.getStorageConfig(cameraId).onSuccess { config ->
                _uiState.update {
                    it.copy(
                        storageConfig = config
                    )
                }
            }
        }
    }

    /**
     * The config returned by the server replaces storageConfig; the config passed in is not
     * stored.
     */
    fun updateStorageConfig(cameraId: String, config: CameraStorageConfig) {
        viewModelScope.launch {
            repository.updateStorageConfig(cameraId, config).fold(
                onSuccess = { updatedConfig ->
                    _uiState.update {
                        it.copy(
                            storageConfig = updatedConfig
                        )
                    }
                },
                onFailure = { e ->
                    _uiState.update {
                        it.copy(
                            error = e.message
                        )
                    }
                }
            )
        }
    }

    // Failures are ignored; the previous network config stays in the state.
    fun loadNetworkConfig(cameraId: String) {
        viewModelScope.launch {
            repository.getNetworkConfig(cameraId).onSuccess { config ->
                _uiState.update { it.copy(networkConfig = config) }
            }
        }
    }

    // Failures are ignored; the previous groups stay in the state.
    fun loadGroups() {
        viewModelScope.launch {
            repository.getGroups().onSuccess { groups ->
                _uiState.update { it.copy(groups = groups) }
            }
        }
    }


    /**
     * On success the whole group list is fetched again.
     */
    fun createGroup(request: CreateGroupRequest) {
        viewModelScope.launch {
            repository.createGroup(request)
                .onSuccess {
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    /**
     * The selected group and its members are cleared whichever group was deleted. Example:
     * deleting "g2" while "g1" is selected still empties the selection.
     */
    fun deleteGroup(groupId: String) {
        viewModelScope.launch {
            repository.deleteGroup(groupId)
                .onSuccess {
                    _uiState.update { it.copy(selectedGroup = null, groupMembers = emptyList()) }
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    /**
     * The selection changes at once, but groupMembers keeps the previous group's members until
     * this load succeeds.
     */
    fun selectGroup(group: CameraGroup) {
        _uiState.update { it.copy(selectedGroup = group) }
        loadGroupMembers(group.id)
    }

    /**
     * Failures are ignored and the previous members stay.
     */
    fun loadGroupMembers(groupId: String) {
        viewModelScope.launch {
            repository.getGroupMembers(groupId)
                .onSuccess { members ->
                    _uiState.update { it.copy(groupMembers = members) }
                }
        }
    }

    /**
     * Both the member list and the group list reload after success. The two requests are separate
     * and may finish in any order.
     */
    fun addCameraToGroup(groupId: String, request: AddGroupMemberRequest) {
        viewModelScope.launch {
            repository.addCameraToGroup(groupId, request)
                .onSuccess {
                    loadGroupMembers(groupId)
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    /**
     * Same two reloads as addCameraToGroup.
     */
    fun removeCameraFromGroup(groupId: String, cameraId: String) {
        viewModelScope.launch {
            repository.removeCameraFromGroup(groupId, cameraId)
                .onSuccess {
                    loadGroupMembers(groupId)
                    loadGroups()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    // ==================== ViewModel ====================

    fun loadPermissions(cameraId: String) {
        // Failures are ignored and the previous permissions stay.
        viewModelScope.launch {
            repository.getPermissions(cameraId)
                .onSuccess { permissions ->
                    _uiState.update {
                        it.copy(permissions = permissions)
                    }
                }
        }
    }

    /**
     * The refresh uses the cameraId argument.
     */
    fun createPermission(
        cameraId: String,
        request: CreatePermissionRequest
    ) {
        viewModelScope.launch {
            repository.createPermission(cameraId, request)
                .onSuccess {
                    loadPermissions(cameraId)
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message)
                    }
                }
        }
    }

    /**
     * The permission id does not name its camera, so the selected camera's permissions are
     * refreshed. With no selection, nothing reloads.
     */
    fun updatePermission(
        permissionId: String,
        request: UpdatePermissionRequest
    ) {
        viewModelScope.launch {
            repository.updatePermission(
                permissionId,
                request
            )
                .onSuccess {
                    _uiState.value.selectedCamera
                        ?.let { cam ->
                            loadPermissions(cam.id)
                        }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message)
                    }
                }
        }
    }

    /**
     * Same refresh rule as updatePermission.
     */
    fun deletePermission(permissionId: String) {
        viewModelScope.launch {
            repository.deletePermission(permissionId)
                .onSuccess {
                    _uiState.value.selectedCamera
                        ?.let { cam ->
                            loadPermissions(cam.id)
                        }
                }
                .onFailure { e ->
                    _uiState.update {
                        it.copy(error = e.message)
                    }
                }
        }
    }

    /**
     * type, start and end are optional filters passed straight to the repository. Their meaning is
     * set there, and null leaves a filter out of this call. Failures are ignored.
     */
    fun loadAnalytics(
        cameraId: String,
        type: String? = null,
        start: Long? = null,
        end: Long? = null
    ) {
        viewModelScope.launch {
            repository.getAnalytics(
                cameraId,
                type,
                start,
                end
            )
                .onSuccess { logs ->
                    _uiState.update {
                        it.copy(analytics = logs)
                    }
                }
        }
    }

    /**
     * Failures are ignored and the previous log stays.
     */
    fun loadMaintenanceLog(cameraId: String) {
        viewModelScope.launch {
            repository.getMaintenanceLog(cameraId)
                .onSuccess { logs ->
                    _uiState.update {
                        it.copy(maintenanceLog = logs)
                    }
                }
        }
    }

}
