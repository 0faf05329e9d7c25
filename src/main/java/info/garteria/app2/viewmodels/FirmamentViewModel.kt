package info.garteria.app2.viewmodels

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.ObserverLocation
import info.garteria.app2.repository.FirmamentRepository
import info.garteria.app2.ui.skyview.OfflineSkyDataProvider
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the firmament screen state. The sky view is projected from bundled catalogs, with no
 * network call.
 */
class FirmamentViewModel @Inject constructor(
    private val firmamentRepository: FirmamentRepository,
    private val offlineSkyProvider: OfflineSkyDataProvider,
) : ViewModel() {

    private val _uiState = MutableStateFlow(FirmamentUiState())
    val uiState: StateFlow<FirmamentUiState> = _uiState.asStateFlow()

    private var positionPollingJob: Job? = null

    init {
        // Load bundled star catalogs for offline sky projection
        viewModelScope.launch {
            offlineSkyProvider.loadCatalogs()
        }
    }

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

    fun setTab(tab: FirmamentTab) {
        // The sky error is cleared on every tab switch so an old error doesn't show on another
        // tab.
        _uiState.update { it.copy(skyViewError = null, activeTab = tab) }
        when (tab) {
            FirmamentTab.SKY_VIEW -> refreshSkyView()
            FirmamentTab.PLANETS -> loadPlanets()
            FirmamentTab.SATELLITES -> loadSatellites()
            FirmamentTab.EVENTS -> {
                loadEvents()
                loadApod()
                loadNearEarthObjects()
                loadFirmamentEvents()
            }
            FirmamentTab.TONIGHT -> loadTonightPlan()
            FirmamentTab.SEARCH -> { }
            FirmamentTab.EQUIPMENT -> {
                loadIndiStatus()
                loadConnectionProfiles()
            }
        }
    }

    fun refreshSkyView() {
        // Without an observer location nothing runs, and the loading flag is left untouched.
        val loc = _uiState.value.observerLocation ?: return

        if (offlineSkyProvider.isReady) {
            viewModelScope.launch {
                _uiState.update { it.copy(isLoadingSkyView = true, skyViewError = null) }
                try {
                    // The state is read once, so the time offset, planets and movement query all
                    // come from one consistent snapshot.
                    val state = _uiState.value
                    // timeOffsetMs shifts the projected time from now. For example, an offset of
                    // 3600000 shows the sky one hour ahead.
                    val utcMs = System.currentTimeMillis() + state.timeOffsetMs
                    // Projection runs on Dispatchers.Default to keep catalog math off the main
                    // thread.
                    val localData = kotlinx.coroutines.withContext(Dispatchers.Default) {
                        val selectedPlanetNames = state.planets.map { p -> p.name }
                        offlineSkyProvider.computeSkyView(
                            utcTimeMs = utcMs,
                            latitude = loc.latitude,
                            longitude = loc.longitude,
                            movementQuery = state.buildMovementQuery(),
                            selectedPlanetNames = selectedPlanetNames,
                        )
                    }
                    _uiState.update {
                        it.copy(
                            skyViewData = localData,
                            skyViewSun = localData.sun,
                            skyViewMoon = localData.moon,
                            skyViewPlanets = localData.planets,
                            skyViewObjects = localData.objects,
                            skyViewConstellations = localData.constellations,
                            skyViewContext = localData.astrologicalContext,
                            isLoadingSkyView = false,
                            skyViewError = null,
                        )
                    }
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
                _uiState.update { it.copy(isLoadingSkyView = true, skyViewError = null) }
                offlineSkyProvider.loadCatalogs()
                if (offlineSkyProvider.isReady) {
                    // Only reached after a successful retry. If the retry fails, loadFailed stays
                    // set and the next refresh retries again.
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
                var waitedMs = 0
                // Polls every 50 ms for at most 10000 ms, so about 200 checks. It stops early once
                // the catalogs are ready or have failed, so a failure is reported without waiting
                // out the timeout.
                while (!offlineSkyProvider.isReady && !offlineSkyProvider.loadFailed && waitedMs < 10000) {
                    kotlinx.coroutines.delay(50)
                    waitedMs += 50
                }
                if (offlineSkyProvider.isReady) {
                    // Calling refreshSkyView again now takes the isReady branch, which launches
                    // its own computation. That branch clears isLoadingSkyView when it finishes.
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

}
