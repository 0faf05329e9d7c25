package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.AlmanacTab
import info.garteria.app2.data.model.AstroPhotoTab
import info.garteria.app2.data.model.FirmamentSection
import info.garteria.app2.data.model.SiderealTab
import info.garteria.app2.data.model.TropicalTab
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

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
//   fun loadDashas(date: String? = null)
//   fun loadDivisionalCharts()
//   fun loadYogas()
//   fun loadMoonCalendar(month: Int? = null, year: Int? = null)
//   fun loadGardeningCalendar(month: Int? = null, year: Int? = null)
//   fun loadFishingCalendar(month: Int? = null, year: Int? = null)
//   fun loadGoldenHour(date: String? = null)
//   fun loadAstroSessions()
//   fun loadAstroTargets()
//   fun loadEquipmentProfiles()
class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository,
) : ViewModel() {

    /**
     * All changes go through update, which applies each copy atomically, so concurrent setters do
     * not drop each other's fields.
     */
    private val _uiState = MutableStateFlow(FirmamentUiState())
    val uiState: StateFlow<FirmamentUiState> = _uiState.asStateFlow()

    // ---- Sky View controls ----
    fun setMagnitudeLimit(mag: Double) {
        // The limit is stored before the refresh so the refresh runs after the new value is in
        // state. setTimeOffset keeps the same order.
        _uiState.update { it.copy(magnitudeLimit = mag) }
        refreshSkyView()
    }

    fun toggleConstellationLines(show: Boolean) {
        _uiState.update { it.copy(showConstellationLines = show) }
    }

    fun toggleObjectLabels(show: Boolean) {
        _uiState.update { it.copy(showObjectLabels = show) }
    }

    fun toggleSatellites(show: Boolean) {
        _uiState.update { it.copy(showSatellites = show) }
        // Only switching on starts a satellite load. Switching off changes just the flag.
        if (show) loadSatellites()
    }

    fun setTimeOffset(offsetMs: Long) {
        _uiState.update { it.copy(timeOffsetMs = offsetMs) }
        refreshSkyView()
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    // ---- Tab routing ----
    fun setSection(section: FirmamentSection) {
        // The section is stored first, then its tab setter stores that section's default tab and
        // starts its load, so entering a section always resets it to its first tab instead of the
        // last one used.
        _uiState.update { it.copy(section = section) }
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
        _uiState.update { it.copy(tropicalTab = tab) }
        when (tab) {
            // Birth chart and synastry start no load here. Picking them changes only the stored
            // tab.
            TropicalTab.BIRTH_CHART -> { }
            TropicalTab.TRANSITS -> loadTransits()
            TropicalTab.RETURNS -> loadSolarReturn()
            TropicalTab.SYNASTRY -> { }
        }
    }

    fun setSiderealTab(tab: SiderealTab) {
        _uiState.update { it.copy(siderealTab = tab) }
        when (tab) {
            // The sidereal chart starts no load here.
            SiderealTab.SIDEREAL_CHART -> { }
            SiderealTab.NAKSHATRAS -> loadNakshatras()
            SiderealTab.DASHAS -> loadDashas()
            SiderealTab.DIVISIONAL_CHARTS -> loadDivisionalCharts()
            SiderealTab.YOGAS_STRENGTHS -> loadYogas()
        }
    }

    fun setAlmanacTab(tab: AlmanacTab) {
        _uiState.update { it.copy(almanacTab = tab) }
        when (tab) {
            AlmanacTab.MOON_CALENDAR -> loadMoonCalendar()
            AlmanacTab.GARDENING -> loadGardeningCalendar()
            AlmanacTab.FISHING -> loadFishingCalendar()
            AlmanacTab.GOLDEN_HOUR -> loadGoldenHour()
        }
    }

    fun setAstroPhotoTab(tab: AstroPhotoTab) {
        _uiState.update { it.copy(astroPhotoTab = tab) }
        when (tab) {
            AstroPhotoTab.SESSIONS -> loadAstroSessions()
            AstroPhotoTab.TARGETS -> loadAstroTargets()
            AstroPhotoTab.EQUIP_PROFILES -> loadEquipmentProfiles()
            // Calibration starts no load.
            AstroPhotoTab.CALIBRATION -> { }
        }
    }

    // ---- Dome geometry ----
    fun loadDomeGeometry() {
        // Each call launches its own coroutine. Overlapping calls are not merged, so the last one
        // to finish sets the state.
        viewModelScope.launch {
            // On failure domeGeometry keeps its previous value, and a throwable with no message
            // leaves errorMessage null.
            firmamentRepository.getDomeGeometry()
                .onSuccess { geo -> _uiState.update { it.copy(domeGeometry = geo) } }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

}
