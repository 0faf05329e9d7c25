package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CreateSiteRequest
import info.garteria.app2.repository.CameraRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CameraMonitorViewModel @Inject constructor(
    private val repository: CameraRepository
) : ViewModel() {

    // ── State ────────────────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow(CameraMonitorUiState())
    val uiState: StateFlow<CameraMonitorUiState> = _uiState.asStateFlow()

    /**
     * The three loads run as separate coroutines, so their results may arrive in any order.
     */
    init {
        loadSites()
        loadAllCameras()
        loadFavorites()
    }

    // ── Navigation ───────────────────────────────────────────────────────────

    fun setTab(tab: CameraMonitorTab) {
        _uiState.update { it.copy(selectedTab = tab) }
        // Lazy-load groups when switching to the Groups tab
        if (tab == CameraMonitorTab.GROUPS && _uiState.value.groups.isEmpty()) {
            loadGroups()
        }
    }

    fun setDetailTab(tab: CameraDetailTab) {
        _uiState.update { it.copy(selectedDetailTab = tab) }
        // Lazy-load data when switching tabs
        val camera = _uiState.value.selectedCamera ?: return
        val id = camera.id ?: return
        // Unlike the Groups tab, every switch here reloads its data, even when that data is
        // already held.
        when (tab) {
            CameraDetailTab.STREAMS -> loadStreams(id)
            CameraDetailTab.RECORDINGS -> {
                loadRecordings(id)
                loadBookmarks(id)
                loadExports(id)
            }
            CameraDetailTab.EVENTS -> loadEvents(id)
            CameraDetailTab.PTZ -> { loadPtzPresets(id); loadPtzTours(id) }
            CameraDetailTab.ALERTS -> { loadAlerts(id); loadAlertLog(id); loadMotionZones(id) }
            CameraDetailTab.SETTINGS -> {
                loadImageSettings(id)
                loadAudioConfig(id)
                loadStorageConfig(id)
                loadNetworkConfig(id)
                loadSchedules(id)
            }
            CameraDetailTab.SNAPSHOTS -> loadSnapshots(id)
            CameraDetailTab.PERMISSIONS -> loadPermissions(id)
            CameraDetailTab.ANALYTICS -> loadAnalytics(id)
            CameraDetailTab.MAINTENANCE -> loadMaintenanceLog(id)
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    // ── Site operations ──────────────────────────────────────────────────────

    fun loadSites() {
        viewModelScope.launch {
            // Starting a reload clears any earlier error.
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.getSites()
                .onSuccess { sites ->
                    _uiState.update { it.copy(sites = sites, isLoading = false) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load sites") }
                }
        }
    }

    fun createSite(name: String, address: String? = null) {
        // A blank name is rejected here before any request is made; updateSite has no such check.
        if (name.isBlank()) {
            _uiState.update { it.copy(error = "Site name is required") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.createSite(CreateSiteRequest(name = name, address = address))
                .onSuccess {
                    // isLoading stays true until this reload finishes and clears it.
                    loadSites()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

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

}
