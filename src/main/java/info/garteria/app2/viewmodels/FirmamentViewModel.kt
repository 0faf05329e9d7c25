/*
 * Holds the sky, telescope and astrology screen state in one immutable FirmamentUiState inside a
 * MutableStateFlow, which the UI reads through uiState. Public actions either change that state at
 * once or launch a coroutine in viewModelScope. That coroutine calls FirmamentRepository and folds
 * the Result into a copy of the state. The sky view is computed on the device by
 * OfflineSkyDataProvider, whose star catalogs start loading in init; most other data comes from
 * repository calls. Many loaders return early when no observer location or chart id is set, so
 * setObserverLocation and a chart calculation must come first. Tab and section setters store the
 * selection and then start the loads that view needs.
 */
package info.garteria.app2.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.AlmanacTab
import info.garteria.app2.data.model.AstroPhotoTab
import info.garteria.app2.data.model.AstroSession
import info.garteria.app2.data.model.AstroTarget
import info.garteria.app2.data.model.AstronomicalEventType
import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.FirmamentSection
import info.garteria.app2.data.model.ObservationLocation
import info.garteria.app2.data.model.ObserverLocation
import info.garteria.app2.data.model.SiderealTab
import info.garteria.app2.data.model.TelescopeConnectRequest
import info.garteria.app2.data.model.TelescopeGotoRequest
import info.garteria.app2.data.model.TelescopeSiteRequest
import info.garteria.app2.data.model.TelescopeSlewRateRequest
import info.garteria.app2.data.model.TelescopeSyncRequest
import info.garteria.app2.data.model.TelescopeTrackRequest
import info.garteria.app2.data.model.TropicalTab
import info.garteria.app2.network.NatalChartRequest
import info.garteria.app2.network.ProgressionRequest
import info.garteria.app2.network.SiderealChartRequest
import info.garteria.app2.repository.FirmamentRepository
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt builds this with the repository and the offline sky provider. offlineSkyProvider is
 * internal, so code in the same module can read it directly. Its catalog load starts once per
 * instance, in init.
 */
@HiltViewModel
class FirmamentViewModel @Inject constructor(
    private val firmamentRepository: FirmamentRepository,
    internal val offlineSkyProvider: OfflineSkyDataProvider,
) : ViewModel() {

    /**
     * All writes go through update with a copy of the current value. update applies each change
     * atomically to the latest state, so coroutines finishing in any order keep each other's
     * fields instead of writing back a stale snapshot.
     */
    private val _uiState = MutableStateFlow(FirmamentUiState())
    /**
     * Read-only view handed to the UI; only this class can write to the state.
     */
    val uiState: StateFlow<FirmamentUiState> = _uiState.asStateFlow()

    /**
     * Holds the one polling loop started by startPositionPolling. That method cancels any earlier
     * job before storing a new one, so this field never tracks more than one loop.
     */
    private var positionPollingJob: Job? = null

    /**
     * Only the compute branch of refreshSkyView stores its job here, so a new computation cancels
     * one still running. The retry and wait coroutines in that method are launched without being
     * stored.
     */
    private var skyViewJob: Job? = null

    init {
        // Load bundled star catalogs for offline sky projection
        viewModelScope.launch {
            // loadCatalogs suspends inside viewModelScope. refreshSkyView later reads isReady,
            // loadFailed and lastError on the provider to choose whether to compute, reload or
            // wait.
            offlineSkyProvider.loadCatalogs()
        }
    }

    /**
     * Elevation defaults to 0.0 when the caller has none. The whole ObserverLocation is replaced.
     * The state update must come before refreshSkyView because the refresh reads the location back
     * from the state. Satellites, events and other location-based loaders are not re-run here.
     */
    fun setObserverLocation(latitude: Double, longitude: Double, elevation: Double = 0.0) {
        // Capture the device's time zone alongside the coordinates.
        val zoneId = TimeZone.getDefault().id
        _uiState.update {
            it.copy(
                observerLocation = ObserverLocation(
                    latitude = latitude,
                    longitude = longitude,
                    elevation = elevation,
                    timezone = zoneId
                )
            )
        }
        // Refresh sky view when location changes
        refreshSkyView()
    }

    /**
     * Only skyViewError is cleared on a switch; the general error field stays. Each tab starts its
     * loads again every time it is picked. PLANETS goes through loadPlanets, which skips the work
     * when planets are already present. SEARCH loads nothing because results come only from
     * searchObjects.
     */
    fun setTab(tab: FirmamentTab) {
        _uiState.update { it.copy(skyViewError = null, currentTab = tab) }
        when (tab) {
            FirmamentTab.SKY_VIEW -> refreshSkyView()
            FirmamentTab.PLANETS -> loadPlanets()
            FirmamentTab.SATELLITES -> loadSatellites()
            FirmamentTab.EVENTS -> {
                // These four calls launch separate coroutines that run side by side and write
                // separate fields. Only loadEvents raises and lowers isLoading, so the spinner
                // follows the events request alone.
                loadEvents()
                loadApod()
                loadNearEarthObjects()
                loadFirmamentEvents()
            }
            FirmamentTab.TONIGHT -> loadTonightPlan()
            FirmamentTab.SEARCH -> { }
            FirmamentTab.EQUIPMENT -> {
                // The status and the connection profile list are fetched independently; neither
                // waits for the other or sets isLoading.
                loadIndiStatus()
                loadConnectionProfiles()
            }
        }
    }

    /**
     * Takes one of three paths based on the provider state. It computes now when catalogs are
     * ready, reloads them when an earlier load failed, or polls while the first load is still
     * running. The reload and wait paths call this method again once isReady is true, so the sky
     * itself is only ever computed in the first branch. Without an observer location nothing
     * happens and no loading flag is raised.
     */
    fun refreshSkyView() {
        val loc = _uiState.value.observerLocation ?: return

        if (offlineSkyProvider.isReady) {
            // Cancelling the job in flight means that rapid calls, such as moving the magnitude
            // slider or time offset, leave only the newest computation to write its result.
            skyViewJob?.cancel()
            skyViewJob = viewModelScope.launch {
                _uiState.update { it.copy(isLoadingSkyView = true, skyViewError = null) }
                try {
                    // The state is read once, so the time offset, planets and magnitude limit all
                    // come from one consistent snapshot.
                    val state = _uiState.value
                    // The offset moves the computed sky in time. For example, timeOffsetMs =
                    // 3_600_000 shows the sky one hour ahead of the device clock, and a negative
                    // value shows an earlier sky.
                    val utcMs = System.currentTimeMillis() + state.timeOffsetMs
                    // Dispatchers.Default keeps the catalog projection off the main thread.
                    // withContext suspends this coroutine until the result is back, so the state
                    // update below runs only after the computation finishes.
                    val localData = kotlinx.coroutines.withContext(Dispatchers.Default) {
                        val selectedPlanetNames = state.planets.map { p -> p.name }
                        offlineSkyProvider.computeSkyView(
                            utcMillis = utcMs,
                            latDeg = loc.latitude,
                            lonDeg = loc.longitude,
                            elevM = loc.elevation,
                            magnitudeLimit = state.magnitudeLimit,
                        )
                    }
                    // One update writes the whole result, so the sun, moon, planets, objects and
                    // constellations on screen always come from the same computation. These are
                    // the fields that loadPlanets, loadSunMoonData and loadConstellations check
                    // before deciding to skip work.
                    _uiState.update {
                        it.copy(
                            skyView = localData,
                            sunData = localData.sun,
                            moonData = localData.moon,
                            planets = localData.planets,
                            visibleObjects = localData.objects,
                            constellations = localData.constellations,
                            astrologicalContext = localData.astrologicalContext,
                            isLoadingSkyView = false,
                            skyViewError = null,
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrowing lets a job cancelled by a newer refresh end quietly. The generic
                    // catch below would otherwise treat the cancellation as a failure, set
                    // skyViewError and clear the spinner that the new job has just raised.
                    throw e
                } catch (e: Exception) {
                    Log.e("FirmamentVM", "Sky computation failed: ${e.message}", e)
                    _uiState.update {
                        it.copy(
                            isLoadingSkyView = false,
                            skyViewError = "Sky computation error: ${e.message}",
                        )
                    }
                }
            }
        } else if (offlineSkyProvider.loadFailed) {
            // Catalog load failed earlier; retry it.
            viewModelScope.launch {
                // The spinner is raised before the reload. When loadCatalogs returns, a ready
                // provider sends control back through refreshSkyView to the compute branch. A
                // provider that is still not ready leads to the message below, built from
                // lastError or a fixed hint.
                _uiState.update { it.copy(isLoadingSkyView = true, skyViewError = null) }
                offlineSkyProvider.loadCatalogs()
                if (offlineSkyProvider.isReady) {
                    refreshSkyView()
                } else {
                    val detail = offlineSkyProvider.lastError ?: "check app assets"
                    _uiState.update {
                        it.copy(
                            isLoadingSkyView = false,
                            skyViewError = "Star catalogs unavailable — $detail",
                        )
                    }
                }
            }
        } else {
            // Star catalogs still loading; show spinner and wait up to 10 s.
            viewModelScope.launch {
                _uiState.update { it.copy(isLoadingSkyView = true, skyViewError = null) }
                // Checks every 50 ms for at most 10000 ms, which is up to 200 checks. The loop
                // also ends as soon as loadFailed turns true, so a load error shows without
                // waiting out the full 10 s.
                var waitedMs = 0
                while (!offlineSkyProvider.isReady && !offlineSkyProvider.loadFailed && waitedMs < 10000) {
                    kotlinx.coroutines.delay(50)
                    waitedMs += 50
                }
                // After the loop only isReady decides. A failed load and a timeout both end in the
                // error branch, and lastError is shown ahead of the timeout text when the provider
                // has one.
                if (offlineSkyProvider.isReady) {
                    refreshSkyView()
                } else {
                    val detail = offlineSkyProvider.lastError ?: "loading timed out"
                    _uiState.update {
                        it.copy(
                            isLoadingSkyView = false,
                            skyViewError = "Star catalogs unavailable — $detail",
                        )
                    }
                }
            }
        }
    }

    /**
     * ViewModel holding the sky UI state.
     */

    /** Searches the sky database. */
    fun searchObjects(query: String) {
        // A blank query, including one of spaces only, clears both the stored query and the
        // results and sends no request. isSearching is left as it was.
        if (query.isBlank()) {
            _uiState.update {
                it.copy(
                    searchQuery = "",
                    searchResults = emptyList()
                )
            }
            return
        }

        // The query is stored before the request so the state holds the user's text while results
        // are pending. A null location is not a reason to skip; the repository then receives null
        // coordinates.
        _uiState.update { it.copy(searchQuery = query) }
        val location = _uiState.value.observerLocation

        // Searches are launched without tracking a job. If requests overlap, each one writes its
        // own results when it finishes.
        viewModelScope.launch {
            _uiState.update { it.copy(isSearching = true) }

            // Asks the repository for at most 50 matches, passing the observer position when one
            // is known.
            firmamentRepository.searchObjects(
                query = query,
                limit = 50,
                latitude = location?.latitude,
                longitude = location?.longitude
            )
                .onSuccess { results ->
                    _uiState.update {
                        it.copy(
                            isSearching = false,
                            searchResults = results
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // A failure keeps the previous searchResults and reports through the
                        // shared error field used by most actions.
                        it.copy(
                            isSearching = false,
                            error = error.message
                        )
                    }
                }
        }
    }

    /** Loads details for a selected celestial body. */
    fun getObjectDetails(objectId: String) {
        // The location is read once, before launching. When it is null the lookup still runs with
        // null coordinates, unlike the satellite and tonight loaders, which return instead. It
        // shares the isLoading flag with the other loaders.
        val location = _uiState.value.observerLocation

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            firmamentRepository.getObject(
                objectId = objectId,
                latitude = location?.latitude,
                longitude = location?.longitude
            )
                .onSuccess { obj ->
                    _uiState.update {
                        // selectedObject stays set until clearSelectedObject runs or another
                        // successful lookup replaces it. A failed lookup keeps the old selection.
                        it.copy(
                            isLoading = false,
                            selectedObject = obj
                        )
                    }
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

    /** Clears the current object selection. */
    fun clearSelectedObject() {
        // Clears only the selection. The error, isLoading and search fields are left as they are.
        _uiState.update {
            it.copy(
                selectedObject = null
            )
        }
    }

    /** Loads planet data. */
    fun loadPlanets() {
        // Planets come from the offline sky computation, not the repository, so the only way to
        // load them is a full sky refresh. A non-empty list is kept, even one computed for an
        // earlier time or location.
        if (_uiState.value.planets.isNotEmpty()) return
        refreshSkyView()
    }

    /** Loads Sun and Moon data. */
    fun loadSunMoonData() {
        // Both values must be present to skip. If either is null, the whole sky view is
        // recomputed, which also replaces planets, objects and constellations.
        if (_uiState.value.sunData != null && _uiState.value.moonData != null) return
        refreshSkyView()
    }

    /** Loads tracked satellites. */
    fun loadSatellites(category: String? = null, onlyVisible: Boolean = false) {
        // Returns with no state change when there is no location. Both parameters go straight to
        // the repository; the defaults send a null category and onlyVisible = false.
        val location = _uiState.value.observerLocation ?: return

        viewModelScope.launch {
            // error is cleared at the start so an old message from another action does not show
            // next to fresh results.
            _uiState.update { it.copy(isLoading = true, error = null) }

            firmamentRepository.getSatellites(
                latitude = location.latitude,
                longitude = location.longitude,
                altitude = location.elevation,
                category = category,
                onlyVisible = onlyVisible
            )
                .onSuccess { satellites ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            satellites = satellites
                        )
                    }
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
     * No isLoading flag is used, so no spinner shows for this request. On failure issData keeps
     * its last value, and the error text falls back to a fixed message when the throwable has
     * none.
     */
    fun loadIss() {
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            firmamentRepository.getIss(loc.latitude, loc.longitude, loc.elevation)
                .onSuccess { iss -> _uiState.update { it.copy(issData = iss) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load ISS data") } }
        }
    }

    /**
     * days defaults to 7 and is passed through unchanged. The location rule and error fallback are
     * the same as in loadIss.
     */
    fun loadIssPasses(days: Int = 7) {
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            firmamentRepository.getIssPasses(loc.latitude, loc.longitude, loc.elevation, days)
                .onSuccess { passes -> _uiState.update { it.copy(issPasses = passes) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load ISS passes") } }
        }
    }

    fun loadEvents(days: Int = 30, types: List<AstronomicalEventType>? = null) {
        // Events can be loaded without a known location
        val loc = _uiState.value.observerLocation

        // days defaults to 30 and types is passed as given, null included. Coordinates are null
        // when no location is set.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            firmamentRepository.getEvents(
                latitude = loc?.latitude,
                longitude = loc?.longitude,
                days = days,
                types = types
            ).onSuccess { events ->
                _uiState.update { it.copy(isLoading = false, events = events) }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoading = false, error = error.message ) }
            }
        }
    }

    /**
     * Only latitude and longitude are sent; the stored elevation is not part of this request.
     * Without a location the method returns before raising isLoading.
     */
    fun loadTonightPlan() {
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            firmamentRepository.getTonightBestObjects(loc.latitude, loc.longitude)
                .onSuccess { plan ->
                    _uiState.update { it.copy(isLoading = false, tonightPlan = plan) }
                }.onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message ) }
                }
        }
    }

    /**
     * onlyVisible defaults to false and is passed through. On success messierObjects is replaced
     * whole; on failure it keeps its old value.
     */
    fun loadMessierCatalog(onlyVisible: Boolean = false) {
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            firmamentRepository.getMessierObjects(loc.latitude, loc.longitude, onlyVisible)
                .onSuccess { objects -> _uiState.update { it.copy(isLoading = false, messierObjects = objects) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    // Constellations are only fetched through a full sky refresh when none are loaded yet.
    fun loadConstellations() {
        // A non-empty list, from any earlier computation, is enough to skip the refresh.
        if (_uiState.value.constellations.isNotEmpty()) return
        refreshSkyView()
    }

    /**
     * Runs when the equipment tab opens and again after each successful connect or disconnect, so
     * the status follows the change. It never sets isLoading.
     */
    fun loadIndiStatus() {
        viewModelScope.launch {
            firmamentRepository.getIndiStatus()
                .onSuccess { status -> _uiState.update { it.copy(indiStatus = status) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load INDI status") } }
        }
    }

    /**
     * The create and delete actions call this again after they succeed, so the list on screen
     * shows the change.
     */
    fun loadConnectionProfiles() {
        viewModelScope.launch {
            firmamentRepository.getTelescopeConnections()
                .onSuccess { profiles -> _uiState.update { it.copy(connectionProfiles = profiles) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load connections") } }
        }
    }

    fun connectTelescope(connectionId: String) {
        viewModelScope.launch {
            // indiConnecting is reset on both success and failure; a failed connect leaves
            // activeConnectionId unchanged.
            _uiState.update { it.copy(indiConnecting = true) }
            firmamentRepository.connectTelescope(TelescopeConnectRequest(connectionId))
                .onSuccess {
                    // activeConnectionId is stored before polling starts. The status and profile
                    // reloads launch their own coroutines, so they run alongside the first
                    // position poll rather than before it.
                    _uiState.update { it.copy(indiConnecting = false, activeConnectionId = connectionId) }
                    loadIndiStatus()
                    loadConnectionProfiles()
                    startPositionPolling(connectionId)
                }
                .onFailure { e -> _uiState.update { it.copy(indiConnecting = false, error = e.message) } }
        }
    }


    fun disconnectTelescope(connectionId: String) {
        viewModelScope.launch {
            // On success, polling stops first and then the active connection and its position are
            // cleared. On failure, activeConnectionId and the polling loop stay as they were, and
            // only error changes.
            firmamentRepository.disconnectTelescope(TelescopeConnectRequest(connectionId)).fold(
                onSuccess = {
                    stopPositionPolling()
                    // Forget the active connection and its last known position
                    _uiState.update { state ->
                        state.copy(
                            activeConnectionId = null,
                            telescopePosition = null
                        )
                    }
                    loadIndiStatus()
                    loadConnectionProfiles()
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(error = error.message)
                    }
                }
            )
        }
    }

    fun telescopeGoto(connectionId: String, ra: Double, dec: Double, targetName: String? = null) {
        viewModelScope.launch {
            // The flag is raised before the request so the UI shows the slew as pending. Both
            // outcomes clear it again, but telescopeTarget stays set after completion or failure.
            _uiState.update { state ->
                state.copy(
                    telescopeSlewing = true,
                    telescopeTarget = targetName
                )
            }
            // The request carries both the coordinates and the optional label; a null targetName
            // also leaves telescopeTarget null. The command log is reloaded only after success,
            // for the same connection the command went to.
            firmamentRepository.telescopeGoto(TelescopeGotoRequest(connectionId, ra, dec, targetName)).fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(telescopeSlewing = false)
                    }
                    loadCommandLog(connectionId)
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            error = error.message,
                            telescopeSlewing = false
                        )
                    }
                }
            )
        }
    }

    fun telescopeGotoObject(connectionId: String, catalogId: String) {
        viewModelScope.launch {
            // Follows the same pending-and-clear pattern as telescopeGoto, but no coordinates are
            // sent from here, and the catalog id itself becomes the target label.
            _uiState.update { state ->
                state.copy(
                    telescopeSlewing = true,
                    telescopeTarget = catalogId
                )
            }
            firmamentRepository.telescopeGotoObject(connectionId, catalogId).fold(
                onSuccess = {
                    _uiState.update { state ->
                        state.copy(telescopeSlewing = false)
                    }
                    loadCommandLog(connectionId)
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(
                            error = error.message,
                            telescopeSlewing = false
                        )
                    }
                }
            )
        }
    }

    fun telescopeSync(connectionId: String, ra: Double, dec: Double) {
        viewModelScope.launch {
            // Changes neither the slewing flag nor the stored position; a successful sync only
            // reloads the command log.
            firmamentRepository.telescopeSync(TelescopeSyncRequest(connectionId, ra, dec)).fold(
                onSuccess = {
                    loadCommandLog(connectionId)
                },
                onFailure = { error ->
                    _uiState.update { state ->
                        state.copy(error = error.message)
                    }
                }
            )
        }
    }


    // Failures from the telescope commands are shown as the UI error message.
    fun telescopeAbort(connectionId: String) {
        // Unlike a goto, no flag is raised before this request, so the UI shows no pending state
        // while the abort is in flight.
        viewModelScope.launch {
            firmamentRepository.telescopeAbort(connectionId)
                .onSuccess {
                    // telescopeSlewing is cleared only when the abort succeeds. After a failure it
                    // keeps its last value, and only error changes.
                    _uiState.update { it.copy(telescopeSlewing = false) }
                    loadCommandLog(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun telescopePark(connectionId: String) {
        viewModelScope.launch {
            firmamentRepository.telescopePark(connectionId)
                .onSuccess {
                    // A single position fetch runs right after a successful park, alongside the
                    // command log reload, so the position updates even when polling is off.
                    refreshTelescopePosition(connectionId)
                    loadCommandLog(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun telescopeUnpark(connectionId: String) {
        viewModelScope.launch {
            firmamentRepository.telescopeUnpark(connectionId)
                .onSuccess {
                    // Same follow-up as telescopePark: one position fetch and a command log
                    // reload, each in its own coroutine.
                    refreshTelescopePosition(connectionId)
                    loadCommandLog(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    // ---------- Track / slew / site ----------

    fun setTrackingMode(connectionId: String, mode: String) {
        viewModelScope.launch {
            // mode is sent as given, with no check here. Success triggers one position fetch but,
            // unlike the slew commands, no command log reload.
            firmamentRepository.setTrackingMode(TelescopeTrackRequest(connectionId, mode))
                .onSuccess {
                    refreshTelescopePosition(connectionId)
                }.onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun setSlewRate(connectionId: String, rate: Int) {
        viewModelScope.launch {
            // rate is sent as given. Nothing in the state changes on success; only a failure
            // writes error.
            firmamentRepository.setSlewRate(TelescopeSlewRateRequest(connectionId, rate))
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
        }
    }

    fun setTelescopeSite(connectionId: String, lat: Double, lon: Double, elev: Double = 0.0) {
        viewModelScope.launch {
            // Elevation defaults to 0.0. The site goes only to the telescope connection;
            // observerLocation in this state is left as it is.
            firmamentRepository.setTelescopeSite(
                TelescopeSiteRequest(connectionId, lat, lon, elev)
            ).onFailure { e ->
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun loadCommandLog(connectionId: String) {
        viewModelScope.launch {
            // On success commandLog is replaced whole. A failure keeps the previous log and writes
            // no error, so a missing log never shows a message.
            firmamentRepository.getCommandLog(connectionId)
                .onSuccess { log ->
                    _uiState.update { it.copy(commandLog = log) }
                }
                .onFailure { exception ->
                    // Silently fail for command log
                }
        }
    }


    /**
     * indiDriver has a fixed default, and the Wi-Fi address and site fields are optional and
     * passed through as null when absent. The new profile shows up only through the reload that
     * follows success.
     */
    fun createTelescopeConnection(
        connectionName: String,
        equipmentId: String,
        indiDriver: String = "indi_celestron_gps",
        wifiModuleIp: String? = null,
        siteLatitude: Double? = null,
        siteLongitude: Double? = null,
        siteElevation: Double? = null
    ) {
        viewModelScope.launch {
            firmamentRepository.createTelescopeConnection(
                connectionName = connectionName,
                equipmentId = equipmentId,
                indiDriver = indiDriver,
                wifiModuleIp = wifiModuleIp,
                siteLatitude = siteLatitude,
                siteLongitude = siteLongitude,
                siteElevation = siteElevation
            )
                .onSuccess {
                    loadConnectionProfiles() // Refresh list
                }
                .onFailure { exception ->
                    _uiState.update { it.copy(error = exception.message) }
                }
        }
    }

    fun deleteTelescopeConnection(connectionId: String) {
        viewModelScope.launch {
            // Deleting does not touch activeConnectionId or stop polling, even if the deleted id
            // is the active one.
            firmamentRepository.deleteTelescopeConnection(connectionId)
                .onSuccess {
                    loadConnectionProfiles() // Refresh list
                }
                .onFailure { exception ->
                    _uiState.update { it.copy(error = exception.message) }
                }
        }
    }

    /**
     * One-off fetch used after park, unpark and tracking changes. It does not go through
     * positionPollingJob, so it runs whether or not polling is active, and a failure leaves the
     * last position in place.
     */
    private fun refreshTelescopePosition(id: String) {
        viewModelScope.launch {
            firmamentRepository.getTelescopePosition(id)
                .onSuccess { position ->
                    _uiState.update { it.copy(telescopePosition = position) }
                }
                .onFailure {
                    // Silently fail for position updates
                }
        }
    }

    fun startPositionPolling(connectionId: String) {
        // Stopping first ensures that only one loop runs. Calling this again with another id
        // switches polling over to that connection.
        stopPositionPolling()
        _uiState.update { it.copy(positionPollingActive = true) }
        // Each pass fetches the position and then waits 2000 ms, so updates arrive about every 2 s
        // plus the request time. delay is a cancellation point, so the loop ends when the job is
        // cancelled, including when viewModelScope is cleared.
        positionPollingJob = viewModelScope.launch {
            while (true) {
                firmamentRepository.getTelescopePosition(connectionId)
                    .onSuccess { position ->
                        _uiState.update { it.copy(telescopePosition = position) }
                    }
                    .onFailure {
                        // Silently fail for position updates
                    }
                delay(2000)
            }
        }
    }

    fun stopPositionPolling() {
        // Cancelling a null job does nothing, so this is safe to call when polling never started;
        // the flag is lowered either way.
        positionPollingJob?.cancel()
        positionPollingJob = null
        _uiState.update { it.copy(positionPollingActive = false) }
    }

    fun setFieldOfView(fov: Double) {
        // Stores the new field of view and then recomputes the sky view. The refresh cancels any
        // computation still running.
        _uiState.update { it.copy(fieldOfView = fov) }
        refreshSkyView()
    }

    // This file shows part 8 of 16 of FirmamentViewModel. This part holds the state
    // setters for the sky view, the tab switches that start loads, and the dome geometry load.
    // Members used here and declared in other parts:
    //   fun setTab(tab: FirmamentTab)
    //   fun refreshSkyView()
    //   fun loadSatellites(query: String? = null, refresh: Boolean = false)
    //   fun loadSunCircuit(date: String? = null)
    //   fun loadTransits()
    //   fun loadSolarReturn(solarYear: Int? = null)
    //   fun loadNakshatras()
    //   fun loadDashas(system: String = "VIMSHOTTARI")
    //   fun loadDivisionalCharts()
    //   fun loadYogas()
    //   fun loadAshtakavarga()
    //   fun loadMoonCalendar(month: Int? = null, year: Int? = null)
    //   fun loadGardeningCalendar(month: Int? = null, year: Int? = null)
    //   fun loadFishingCalendar(month: Int? = null, year: Int? = null)
    //   fun loadGoldenHour(date: String? = null)
    //   fun loadAstroSessions()
    //   fun loadAstroTargets()
    //   fun loadEquipmentProfiles()


    // ---- Sky View controls ----
    fun setMagnitudeLimit(mag: Double) {
        // The limit is read back from the state by refreshSkyView, so storing it first is what
        // makes the new value take effect.
        _uiState.update { it.copy(magnitudeLimit = mag) }
        refreshSkyView()
    }

    fun toggleConstellationLines(show: Boolean) {
        // Display flag only; nothing is recomputed or reloaded.
        _uiState.update { it.copy(showConstellationLines = show) }
    }

    fun toggleObjectLabels(show: Boolean) {
        _uiState.update { it.copy(showObjectLabels = show) }
    }

    fun toggleSatellites(show: Boolean) {
        // Satellites load only when the layer is turned on; turning it off keeps the loaded list.
        // loadSatellites does nothing without an observer location.
        _uiState.update { it.copy(showSatellites = show) }
        if (show) loadSatellites()
    }

    fun setTimeOffset(offsetMs: Long) {
        // Setting 0 returns the sky to the device's current time; the refresh reads this value
        // from the state.
        _uiState.update { it.copy(timeOffsetMs = offsetMs) }
        refreshSkyView()
    }

    /**
     * Clears only the general error; skyViewError is cleared separately by setTab and the sky
     * refresh paths.
     */
    fun clearError() = _uiState.update { it.copy(error = null) }

    /**
     * null collapses the expanded profile; any id expands that one.
     */
    fun setSettingsProfileExpanded(connectionId: String?) = _uiState.update { it.copy(settingsProfileExpanded = connectionId) }

    /**
     * null means no profile is being edited.
     */
    fun setEditProfileId(connectionId: String?) = _uiState.update { it.copy(editProfileId = connectionId) }

    /**
     * Only flips the dialog flag; no data is loaded when it opens.
     */
    fun setShowSettingsDialog(show: Boolean) = _uiState.update { it.copy(showSettingsDialog = show) }

    // ---- Tab routing ----
    fun setSection(section: FirmamentSection) {
        // The section is stored first. Each branch then resets that section's sub-tab to the one
        // listed here, so entering a section always opens its first view and starts that view's
        // loads.
        _uiState.update { it.copy(currentSection = section) }
        // Trigger section-specific data loads
        when (section) {
            FirmamentSection.THE_DOME -> setTab(FirmamentTab.SKY_VIEW)
            FirmamentSection.TROPICAL -> setTropicalTab(TropicalTab.BIRTH_CHART)
            FirmamentSection.SIDEREAL -> setSiderealTab(SiderealTab.SIDEREAL_CHART)
            FirmamentSection.ALMANAC -> setAlmanacTab(AlmanacTab.MOON_CALENDAR)
            FirmamentSection.ASTROPHOTOGRAPHY -> setAstroPhotoTab(AstroPhotoTab.SESSIONS)
        }
    }

    fun setTropicalTab(tab: TropicalTab) {
        // BIRTH_CHART and SYNASTRY load nothing, because their data comes from the calculate
        // methods. TRANSITS and RETURNS need a natalChart with an id and do nothing otherwise.
        _uiState.update { it.copy(tropicalTab = tab) }
        when (tab) {
            TropicalTab.BIRTH_CHART -> { }
            TropicalTab.TRANSITS -> loadTransits()
            TropicalTab.RETURNS -> loadSolarReturn()
            TropicalTab.SYNASTRY -> { }
        }
    }

    fun setSiderealTab(tab: SiderealTab) {
        // Sub-tabs other than NAKSHATRAS need a sidereal chart id; DASHAS can also use the natal
        // chart id. YOGAS_STRENGTHS starts two independent requests that write separate fields.
        _uiState.update { it.copy(siderealTab = tab) }
        when (tab) {
            SiderealTab.SIDEREAL_CHART -> { }
            SiderealTab.NAKSHATRAS -> loadNakshatras()
            SiderealTab.DASHAS -> loadDashas()
            SiderealTab.DIVISIONAL_CHARTS -> loadDivisionalCharts()
            SiderealTab.YOGAS_STRENGTHS -> { loadYogas(); loadAshtakavarga() }
        }
    }

    fun setAlmanacTab(tab: AlmanacTab) {
        // The moon calendar needs no location, while the gardening, fishing and golden hour
        // loaders return early without one.
        _uiState.update { it.copy(almanacTab = tab) }
        when (tab) {
            AlmanacTab.MOON_CALENDAR -> loadMoonCalendar()
            AlmanacTab.GARDENING -> loadGardeningCalendar()
            AlmanacTab.FISHING -> loadFishingCalendar()
            AlmanacTab.GOLDEN_HOUR -> loadGoldenHour()
        }
    }

    fun setAstroPhotoTab(tab: AstroPhotoTab) {
        // CALIBRATION loads nothing; the other three tabs each start one request.
        _uiState.update { it.copy(astrophotoTab = tab) }
        when (tab) {
            AstroPhotoTab.SESSIONS -> loadAstroSessions()
            AstroPhotoTab.TARGETS -> loadAstroTargets()
            AstroPhotoTab.EQUIP_PROFILES -> loadEquipmentProfiles()
            AstroPhotoTab.CALIBRATION -> { }
        }
    }

    // ---- Dome geometry ----
    fun loadDomeGeometry() {
        // Needs no location or chart and does not touch isLoading.
        viewModelScope.launch {
            // On failure domeGeometry keeps its previous value, and a throwable with no message
            // leaves error null.
            firmamentRepository.getDomeGeometry()
                .onSuccess { geo -> _uiState.update { it.copy(domeGeometry = geo) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }


    /**
     * Load the Sun Circuit (Magnetic Gates) for the given date, or today,
     * at the observer location.
     */
    fun loadSunCircuit(date: String? = null) {
        // Without a location nothing is sent. The default date is today in the device's time zone,
        // formatted as yyyy-MM-dd with Locale.US so the digits stay ASCII whatever the device
        // language.
        val loc = _uiState.value.observerLocation ?: return
        val d = date ?: java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(System.currentTimeMillis())

        viewModelScope.launch {
            firmamentRepository.getSunCircuit(d, loc.latitude, loc.longitude).fold(
                onSuccess = { circuit ->
                    _uiState.update { it.copy(sunCircuit = circuit) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
            )
        }
    }

    /**
     * Load Enochian Gates.
     */
    fun loadEnochGates() {
        // Takes no parameters and does not set isLoading. On failure enochGates keeps its old
        // value.
        viewModelScope.launch {
            firmamentRepository.getEnochGates().fold(
                onSuccess = { gates ->
                    _uiState.update { it.copy(enochGates = gates) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
            )
        }
    }

    /**
     * Load astrology profile for natal chart/transits.
     * Skipped when a profile is already loaded; a failure only clears the loading flag.
     */
    fun loadAstrologyProfile() {
        if (_uiState.value.astrologyProfile != null) return
        viewModelScope.launch {
            // Uses its own isLoadingProfile flag, separate from the shared isLoading, so loading
            // the profile does not affect other spinners.
            _uiState.update { it.copy(isLoadingProfile = true) }
            firmamentRepository.getAstrologyProfile().fold(
                onSuccess = { profile ->
                    _uiState.update { it.copy(astrologyProfile = profile, isLoadingProfile = false) }
                },
                onFailure = {
                    _uiState.update { it.copy(isLoadingProfile = false) }
                }
            )
        }
    }

    /**
     * Calculate natal chart from the stored profile.
     */
    fun calculateNatalChartFromProfile() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Only useProfileData is set; every other request field keeps the default of
            // NatalChartRequest. On success natalChart is replaced, and its id is what
            // loadTransits, loadSolarReturn, calculateProgressions and loadDashas read.
            val request = NatalChartRequest(
                useProfileData = true
            )
            firmamentRepository.calculateNatalChart(request).fold(
                onSuccess = { chart ->
                    _uiState.update { it.copy(isLoading = false, natalChart = chart) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
            )
        }
    }

    // Chart calculations (sidereal, natal, synastry) and transit loading, each of which
    // runs in the view model scope and pushes its loading, result or error state into _uiState.

    fun calculateSiderealChartFromProfile(ayanamsa: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // ayanamsa is passed as given. On success siderealChart is replaced, and its chartId
            // drives the divisional, yoga and ashtakavarga loaders.
            firmamentRepository.calculateSiderealChart(
                SiderealChartRequest(ayanamsa = ayanamsa, useProfileData = true)
            )
                .onSuccess { chart ->
                    _uiState.update { it.copy(isLoading = false, siderealChart = chart) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * houseSystem defaults to "PLACIDUS", and a null birthTime or locationName is passed as null.
     * error is cleared before the request so an old message does not outlive a new calculation.
     */
    fun calculateNatalChart(
        birthDate: String,
        birthTime: String?,
        latitude: Double,
        longitude: Double,
        locationName: String? = null,
        houseSystem: String = "PLACIDUS"
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val request = NatalChartRequest(
                birthDate = birthDate,
                birthTime = birthTime,
                latitude = latitude,
                longitude = longitude,
                locationName = locationName,
                houseSystem = houseSystem
            )
            firmamentRepository.calculateNatalChart(request)
                .onSuccess { chart ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            natalChart = chart
                        )
                    }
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

    fun loadTransits() {
        // Without a natal chart, or with one whose id is null, nothing is sent. error is not
        // cleared before this request.
        val chartId = _uiState.value.natalChart?.id ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.getTransits(chartId)
                .onSuccess { transitsResult ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            transits = transitsResult
                        )
                    }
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

    fun calculateSynastry(chart1Id: String, chart2Id: String) {
        viewModelScope.launch {
            // Both ids are sent as given, with no check against the stored charts. error is not
            // cleared at the start, unlike in the chart calculations.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.calculateSynastry(
                info.garteria.app2.network.SynastryRequest(chart1Id, chart2Id)
            ).onSuccess { result ->
                _uiState.update { it.copy(isLoading = false, synastryResult = result) }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoading = false, error = error.message) }
            }
        }
    }

    /**
     * Carica il ritorno solare
     */
    fun loadSolarReturn(year: Int? = null) {
        // Both a natal chart and its id are required. The location is optional, and null
        // coordinates are sent when none is set.
        val currentChart = _uiState.value.natalChart ?: return
        val chartId = currentChart.id ?: return
        val locationToUse = _uiState.value.observerLocation

        // The default year comes from a Calendar in the device's time zone and locale. No loading
        // flag is raised for this request.
        val yearToUse = year ?: Calendar.getInstance().get(Calendar.YEAR)

        viewModelScope.launch {
            firmamentRepository.getSolarReturn(chartId, yearToUse, locationToUse?.latitude, locationToUse?.longitude)
                .onSuccess { solarReturn ->
                    _uiState.update {
                        it.copy(
                            solarReturn = solarReturn
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // A null error message leaves error null, the same as no error.
                        // Any earlier solarReturn is kept.
                        it.copy(
                            error = error.message
                        )
                    }
                }
        }
    }

    /**
     * Calcola progressioni
     */
    fun calculateProgressions(targetDate: String, type: String = "SECONDARY") {
        // Needs the natal chart id, like loadSolarReturn. type defaults to "SECONDARY" and
        // targetDate is sent unchanged.
        val currentChart = _uiState.value.natalChart ?: return
        val chartId = currentChart.id ?: return

        viewModelScope.launch {
            // Both outcomes below reset isLoading to false.
            _uiState.update { it.copy(isLoading = true) }
            val request = ProgressionRequest(
                chartId = chartId,
                targetDate = targetDate,
                progressionType = type
            )

            firmamentRepository.calculateProgressions(request)
                .onSuccess { progressions ->
                    _uiState.update {
                        it.copy(
                            progression = progressions,
                            isLoading = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            error = error.message,
                            isLoading = false
                        )
                    }
                }
        }
    }

    // ==================== VEDIC FEATURES ====================

    /**
     * Calcola il tema natale siderale (Vedico)
     */
    fun calculateSiderealChart(
        birthDate: String,
        birthTime: String?,
        latitude: Double,
        longitude: Double,
        locationName: String? = null,
        ayanamsa: String = "LAHIRI"
    ) {
        // ayanamsa defaults to "LAHIRI". The result replaces siderealChart, whose chartId the
        // divisional, yoga and ashtakavarga loaders need.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val request = SiderealChartRequest(
                birthDate = birthDate,
                birthTime = birthTime,
                latitude = latitude,
                longitude = longitude,
                locationName = locationName,
                ayanamsa = ayanamsa
            )

            firmamentRepository.calculateSiderealChart(request)
                .onSuccess { siderealChart ->
                    _uiState.update {
                        it.copy(
                            siderealChart = siderealChart,
                            isLoading = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            error = error.message,
                            isLoading = false
                        )
                    }
                }
        }
    }

    /**
     * Carica i dettagli delle Nakshatras
     */
    fun loadNakshatras() {
        // Needs no chart or location, so it can run before any calculation.
        viewModelScope.launch {
            // Leaves isLoading untouched. A failure writes to the same error used
            // by the other advanced calls.
            firmamentRepository.getNakshatras()
                .onSuccess { nakshatras ->
                    _uiState.update { it.copy(nakshatras = nakshatras) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

    // Uses the natal chart id when there is one, otherwise falls back to the sidereal chart.
    fun loadDashas(system: String = "VIMSHOTTARI") {
        // The natal chart id wins when it exists. If natalChart is null or its id is null,
        // siderealChart.chartId is used instead. With neither chart, the method returns before
        // launching. system defaults to "VIMSHOTTARI".
        val chartId = _uiState.value.natalChart?.id ?: (_uiState.value.siderealChart ?: return).chartId
        viewModelScope.launch {
            firmamentRepository.getDashas(chartId, system).fold(
                onSuccess = {
                    _uiState.update { s -> s.copy(dashas = it) }
                },
                onFailure = { e ->
                    _uiState.update { s -> s.copy(error = e.message) }
                }
            )
        }
    }

    fun loadDivisionalCharts() {
        // Without a sidereal chart nothing is sent; the natal chart is not used as a fallback
        // here, unlike in loadDashas.
        val chartId = _uiState.value.siderealChart?.chartId ?: return
        viewModelScope.launch {
            firmamentRepository.getDivisionalCharts(chartId).fold(
                onSuccess = { _uiState.update { s -> s.copy(divisionalCharts = it) } },
                onFailure = { e -> _uiState.update { s -> s.copy(error = e.message) } }
            )
        }
    }

    fun loadYogas() {
        // Same precondition as loadDivisionalCharts. When the yogas sub-tab opens, this runs
        // beside loadAshtakavarga.
        val chartId = _uiState.value.siderealChart?.chartId ?: return
        viewModelScope.launch {
            firmamentRepository.getYogas(chartId).fold(
                onSuccess = { _uiState.update { s -> s.copy(yogas = it) } },
                onFailure = { e -> _uiState.update { s -> s.copy(error = e.message) } }
            )
        }
    }

    fun loadAshtakavarga() {
        // Needs siderealChart.chartId; a failure writes the shared error and keeps the old
        // ashtakavarga.
        val chartId = _uiState.value.siderealChart?.chartId ?: return
        viewModelScope.launch {
            firmamentRepository.getAshtakavarga(chartId).fold(
                onSuccess = { _uiState.update { s -> s.copy(ashtakavarga = it) } },
                onFailure = { e -> _uiState.update { s -> s.copy(error = e.message) } }
            )
        }
    }

    fun loadMoonCalendar(year: Int? = null, month: Int? = null) {
        val cal = java.util.Calendar.getInstance()
        val y = year ?: cal.get(java.util.Calendar.YEAR)
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12. In March, for example, MONTH is 2
        // and 3 is sent. The year and month are read in the device's time zone.
        val m = month ?: (cal.get(java.util.Calendar.MONTH) + 1)
        viewModelScope.launch {
            // This is the only almanac loader that raises isLoading, and the only one that runs
            // without a location.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.getMoonCalendar(y, m)
                .onSuccess { moon -> _uiState.update { it.copy(isLoading = false, moonCalendar = moon) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun loadGardeningCalendar(year: Int? = null, month: Int? = null) {
        // Returns early without a location. The default month uses the same zero-based adjustment
        // as loadMoonCalendar.
        val loc = _uiState.value.observerLocation ?: return
        val cal = java.util.Calendar.getInstance()
        val y = year ?: cal.get(java.util.Calendar.YEAR)
        val m = month ?: (cal.get(java.util.Calendar.MONTH) + 1)
        viewModelScope.launch {
            firmamentRepository.getGardeningCalendar(y, m, loc.latitude, loc.longitude)
                .onSuccess { days -> _uiState.update { it.copy(gardeningDays = days) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadFishingCalendar(year: Int? = null, month: Int? = null) {
        // Same location rule and month defaulting as the gardening calendar; the result goes to
        // fishingDays.
        val loc = _uiState.value.observerLocation ?: return
        val cal = java.util.Calendar.getInstance()
        val y = year ?: cal.get(java.util.Calendar.YEAR)
        val m = month ?: (cal.get(java.util.Calendar.MONTH) + 1)
        viewModelScope.launch {
            firmamentRepository.getFishingCalendar(y, m, loc.latitude, loc.longitude)
                .onSuccess { days -> _uiState.update { it.copy(fishingDays = days) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadGoldenHour(date: String? = null) {
        val loc = _uiState.value.observerLocation ?: return
        // The default date is formatted like the one in loadSunCircuit: today in the device's time
        // zone, in the yyyy-MM-dd pattern.
        val d = date ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
        viewModelScope.launch {
            firmamentRepository.getGoldenHour(d, loc.latitude, loc.longitude)
                .onSuccess { gh -> _uiState.update { it.copy(goldenHourData = gh) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    // Loaders that fetch the astronomy picture, near-Earth objects, firmament events,
    // astronomy sessions and astronomy targets, and push each result into the UI state.


    /** Загрузка APOD */
    fun loadApod(date: String? = null) {
        viewModelScope.launch {
            // A null date is passed through as null. Only success is handled, so a failure leaves
            // apod unchanged and sets no error.
            firmamentRepository.getApod(date)
                .onSuccess { apod ->
                    _uiState.update { it.copy(apod = apod) }
                }
        }
    }

    /** Загрузка NEO */
    fun loadNearEarthObjects(hazardousOnly: Boolean = false) {
        viewModelScope.launch {
            // hazardousOnly defaults to false. As in loadApod, a failure is dropped and
            // nearEarthObjects keeps its old value.
            firmamentRepository.getNeo(hazardousOnly = hazardousOnly)
                .onSuccess { neos ->
                    _uiState.update { it.copy(nearEarthObjects = neos) }
                }
        }
    }

    /** Загрузка событий небосвода */
    fun loadFirmamentEvents(type: String? = null, limit: Int = 20) {
        viewModelScope.launch {
            // type may be null and limit defaults to 20, both passed through. A failure changes
            // nothing in the state.
            firmamentRepository.getFirmamentEvents(type = type, limit = limit)
                .onSuccess { events ->
                    _uiState.update { it.copy(firmamentEvents = events) }
                }
        }
    }

    /** Загрузка наблюдательных сессий */
    fun loadAstroSessions() {
        viewModelScope.launch {
            // Uses the shared isLoading flag, and both outcomes lower it again.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.getAstroSessions()
                .onSuccess { sessions ->
                    _uiState.update { it.copy(isLoading = false, astroSessions = sessions) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /** Загрузка топ-целей для наблюдения */
    fun loadAstroTargets() {
        viewModelScope.launch {
            // No loading flag is used. After addAstroTarget or deleteAstroTarget succeeds, this
            // reload brings the change to the screen.
            firmamentRepository.getAstroTargets()
                .onSuccess { targets ->
                    _uiState.update { it.copy(astroTargets = targets) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }


    fun loadEquipmentProfiles() {
        viewModelScope.launch {
            // The reload after adding or deleting a profile comes through here; failures write the
            // shared error.
            firmamentRepository.getEquipmentProfiles().fold(
                onSuccess = { profiles -> _uiState.update { it.copy(equipmentProfiles = profiles) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
            )
        }
    }

    fun loadObservationLocations() {
        viewModelScope.launch {
            // Returns the full list each time; the reload after addObservationLocation comes
            // through here.
            firmamentRepository.getObservationLocations().fold(
                onSuccess = { locations -> _uiState.update { it.copy(observationLocations = locations) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
            )
        }
    }

    fun addAstroSession(session: AstroSession) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // On success isLoading drops and loadAstroSessions raises it again in its own
            // coroutine, so the flag can briefly read false before the reload starts.
            firmamentRepository.addAstroSession(session).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAstroSessions()
                },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
            )
        }
    }

    fun deleteAstroSession(id: String) {
        viewModelScope.launch {
            // No loading flag is raised. The list changes on screen only through the reload after
            // success.
            firmamentRepository.deleteAstroSession(id).fold(
                onSuccess = { loadAstroSessions() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message) } }
            )
        }
    }

    fun addAstroTarget(target: AstroTarget) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Follows the same pattern as addAstroSession. loadAstroTargets does not use
            // isLoading, so the flag stays false during the reload.
            firmamentRepository.addAstroTarget(target).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAstroTargets()
                },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
            )
        }
    }

    /**
     * Runs transform with the current state as its receiver, so callers can write copy(...)
     * directly. The change still goes through the atomic update.
     */
    private fun MutableStateFlow<FirmamentUiState>.updateState(
        transform: FirmamentUiState.() -> FirmamentUiState
    ) {
        // with makes current the receiver of transform, so field names inside the lambda refer to
        // that snapshot.
        this.update { current ->
            with(current) { transform() }
        }
    }

    /**
     * A null message clears the error; any other value replaces it.
     */
    private fun MutableStateFlow<FirmamentUiState>.setError(message: String?) {
        updateState { copy(error = message) }
    }

    /**
     * Sets isAddingWorkflowItem to the given value and always clears error. The callers here pass
     * true before a save; the save outcome lowers the flag itself.
     */
    private fun MutableStateFlow<FirmamentUiState>.markEquipmentSaving(loading: Boolean) {
        updateState { copy(isAddingWorkflowItem = loading, error = null) }
    }

    /**
     * Delete an astronomy target by ID, reloading the target list on success.
     */
    fun deleteAstroTarget(id: String) {
        viewModelScope.launch {
            // On success the target list reloads; on failure only error changes, and the list is
            // left as it was.
            firmamentRepository.deleteAstroTarget(id)
                .onSuccess { loadAstroTargets() }
                .onFailure { error ->
                    _uiState.setError(error.message)
                }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Actions — Equipment Profiles & Locations
    // ═══════════════════════════════════════════════════════════

    /**
     * Add a new equipment profile via FirmamentRepository.
     */
    fun addEquipmentProfile(profile: EquipmentProfile) {
        viewModelScope.launch {
            // Uses isAddingWorkflowItem rather than isLoading, so the saving state does not mix
            // with the list loaders.
            _uiState.markEquipmentSaving(true)
            firmamentRepository.addEquipmentProfile(profile)
                .onSuccess {
                    // The flag is lowered before the reload. loadEquipmentProfiles never raises a
                    // flag of its own.
                    _uiState.updateState { copy(isAddingWorkflowItem = false) }
                    loadEquipmentProfiles()
                }
                .onFailure { error ->
                    _uiState.updateState { copy(isAddingWorkflowItem = false, error = error.message) }
                }
        }
    }

    /**
     * Delete an equipment profile by ID via FirmamentRepository.
     */
    fun deleteEquipmentProfile(id: String) {
        viewModelScope.launch {
            // No flag is raised for a delete. The profile disappears from the screen only after
            // the reload that follows success.
            firmamentRepository.deleteEquipmentProfile(id)
                .onSuccess { loadEquipmentProfiles() }
                .onFailure { error ->
                    _uiState.setError(error.message)
                }
        }
    }

    /**
     * Add a new observation location via FirmamentRepository.
     */
    fun addObservationLocation(location: ObservationLocation) {
        viewModelScope.launch {
            // Shares isAddingWorkflowItem with addEquipmentProfile. If both run at once, whichever
            // finishes first lowers the flag for both.
            _uiState.markEquipmentSaving(true)
            firmamentRepository.addObservationLocation(location)
                .onSuccess {
                    // The flag is lowered before the list reloads, and a failure also lowers it
                    // while writing error.
                    _uiState.updateState { copy(isAddingWorkflowItem = false) }
                    loadObservationLocations()
                }
                .onFailure { error ->
                    _uiState.updateState { copy(isAddingWorkflowItem = false, error = error.message) }
                }
        }
    }

}
