/*
 * Holds, in one immutable value, everything the firmament screens show: the observer location, the
 * chosen section and sub-tabs, sky data, satellites, events, telescope connection state, display
 * settings, and results for tropical and sidereal astrology, almanac and astrophotography.
 * Properties are grouped by area, and each area has its own loading flags and error fields where
 * it needs them, such as isLoadingSkyView and skyViewError beside the general isLoading and error.
 * Because the class is a data class, a change is made by building a new instance with copy and
 * only the changed fields named, and two states are equal when every property is equal.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AlmanacTab
import info.garteria.app2.data.model.AshtakavargaRow
import info.garteria.app2.data.model.AstroPhotoTab
import info.garteria.app2.data.model.AstroSession
import info.garteria.app2.data.model.AstroTarget
import info.garteria.app2.data.model.AstrologyProfile
import info.garteria.app2.data.model.AstronomicalEvent
import info.garteria.app2.data.model.CelestialObject
import info.garteria.app2.data.model.Constellation
import info.garteria.app2.data.model.DashaPeriod
import info.garteria.app2.data.model.DivisionalChart
import info.garteria.app2.data.model.DomeGeometry
import info.garteria.app2.data.model.EnochGate
import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.FirmamentApod
import info.garteria.app2.data.model.FirmamentEvent
import info.garteria.app2.data.model.FirmamentNeo
import info.garteria.app2.data.model.FirmamentSection
import info.garteria.app2.data.model.FishingDay
import info.garteria.app2.data.model.GardeningDay
import info.garteria.app2.data.model.GoldenHourData
import info.garteria.app2.data.model.IndiServerStatus
import info.garteria.app2.data.model.MoonCalendarMonth
import info.garteria.app2.data.model.MoonData
import info.garteria.app2.data.model.Nakshatra
import info.garteria.app2.data.model.NatalChart
import info.garteria.app2.data.model.ObservationLocation
import info.garteria.app2.data.model.ObserverLocation
import info.garteria.app2.data.model.Planet
import info.garteria.app2.data.model.Progression
import info.garteria.app2.data.model.Satellite
import info.garteria.app2.data.model.SatellitePass
import info.garteria.app2.data.model.SiderealChart
import info.garteria.app2.data.model.SiderealTab
import info.garteria.app2.data.model.SkyViewResponse
import info.garteria.app2.data.model.SolarReturn
import info.garteria.app2.data.model.SunCircuit
import info.garteria.app2.data.model.SunData
import info.garteria.app2.data.model.SynastryResult
import info.garteria.app2.data.model.TelescopeCommandLog
import info.garteria.app2.data.model.TelescopeConnectionProfile
import info.garteria.app2.data.model.TelescopePositionResponse
import info.garteria.app2.data.model.Transit
import info.garteria.app2.data.model.TropicalTab
import info.garteria.app2.data.model.Yoga
import info.garteria.app2.network.TonightPlan
import info.garteria.app2.ui.skyview.AstrologicalContext

/**
 * Every parameter has a default, so FirmamentUiState() with no arguments is a complete starting
 * state. That state opens THE_DOME section on the SKY_VIEW tab, uses a 60.0 field of view and a
 * 6.0 magnitude limit, and has a time offset of 0 ms. Collections start empty rather than null, so
 * screens can iterate them without null checks, while single results such as natalChart or
 * telescopePosition stay null until they are set. Any new parameter also needs a default, or every
 * no-argument construction stops compiling. The ashtakavarga map is keyed by a String.
 */
data class FirmamentUiState(

    // ── Location ──────────────────────────────────────────────────────────
    val observerLocation: ObserverLocation? = null,
    val isLoading: Boolean = false,
    val isSearching: Boolean = false,
    val error: String? = null,

    // ── Sections / Tabs ───────────────────────────────────────────────────
    val currentSection: FirmamentSection = FirmamentSection.THE_DOME,
    val currentTab: FirmamentTab = FirmamentTab.SKY_VIEW,
    val tropicalTab: TropicalTab = TropicalTab.BIRTH_CHART,
    val siderealTab: SiderealTab = SiderealTab.SIDEREAL_CHART,
    val almanacTab: AlmanacTab = AlmanacTab.MOON_CALENDAR,
    val astrophotoTab: AstroPhotoTab = AstroPhotoTab.SESSIONS,

    // ── Sky Data ──────────────────────────────────────────────────────────
    val skyView: SkyViewResponse? = null,
    val sunData: SunData? = null,
    val moonData: MoonData? = null,
    val planets: List<Planet> = emptyList(),
    val visibleObjects: List<CelestialObject> = emptyList(),
    val constellations: List<Constellation> = emptyList(),
    val astrologicalContext: AstrologicalContext? = null,
    val isLoadingSkyView: Boolean = false,
    val skyViewError: String? = null,

    // ── Search ────────────────────────────────────────────────────────────
    val searchQuery: String = "",
    val searchResults: List<CelestialObject> = emptyList(),
    val selectedObject: CelestialObject? = null,

    // ── Satellites ────────────────────────────────────────────────────────
    val satellites: List<Satellite> = emptyList(),
    val issData: Satellite? = null,
    val issPasses: List<SatellitePass> = emptyList(),

    // ── Events & Discovery ────────────────────────────────────────────────
    val events: List<AstronomicalEvent> = emptyList(),
    val apod: FirmamentApod? = null,
    val nearEarthObjects: List<FirmamentNeo> = emptyList(),
    val firmamentEvents: List<FirmamentEvent> = emptyList(),
    val tonightPlan: TonightPlan? = null,
    val messierObjects: List<CelestialObject> = emptyList(),

    // ── Telescope ─────────────────────────────────────────────────────────
    val indiStatus: IndiServerStatus? = null,
    val indiConnecting: Boolean = false,
    val telescopePosition: TelescopePositionResponse? = null,
    val connectionProfiles: List<TelescopeConnectionProfile> = emptyList(),
    val activeConnectionId: String? = null,
    val commandLog: List<TelescopeCommandLog> = emptyList(),
    val positionPollingActive: Boolean = false,
    val telescopeSlewing: Boolean = false,
    val telescopeTarget: String? = null,
    val settingsProfileExpanded: String? = null,
    val editProfileId: String? = null,
    val showSettingsDialog: Boolean = false,

    // ── Settings ──────────────────────────────────────────────────────────
    val fieldOfView: Double = 60.0,
    val magnitudeLimit: Double = 6.0,
    val showConstellationLines: Boolean = true,
    val showObjectLabels: Boolean = true,
    val showGrid: Boolean = false,
    val showHorizon: Boolean = true,
    val showSatellites: Boolean = false,
    val timeOffsetMs: Long = 0L,

    // ── Enoch mysteries ───────────────────────────────────────────────────
    val domeGeometry: DomeGeometry? = null,
    val sunCircuit: SunCircuit? = null,
    val enochGates: List<EnochGate> = emptyList(),

    // ── Tropical Astrology ────────────────────────────────────────────────
    val astrologyProfile: AstrologyProfile? = null,
    val isLoadingProfile: Boolean = false,
    val natalChart: NatalChart? = null,
    val transits: List<Transit> = emptyList(),
    val synastryResult: SynastryResult? = null,
    val solarReturn: SolarReturn? = null,
    val progression: Progression? = null,

    // ── Sidereal / Vedic ─────────────────────────────────────────────────
    val siderealChart: SiderealChart? = null,
    val nakshatras: List<Nakshatra> = emptyList(),
    val dashas: List<DashaPeriod> = emptyList(),
    val divisionalCharts: List<DivisionalChart> = emptyList(),
    val yogas: List<Yoga> = emptyList(),
    val ashtakavarga: Map<String, AshtakavargaRow> = emptyMap(),

    // ── Almanac ───────────────────────────────────────────────────────────
    val moonCalendar: MoonCalendarMonth? = null,
    val gardeningDays: List<GardeningDay> = emptyList(),
    val fishingDays: List<FishingDay> = emptyList(),
    val goldenHourData: GoldenHourData? = null,

    // ── AstroPhotography ──────────────────────────────────────────────────
    val astroSessions: List<AstroSession> = emptyList(),
    val astroTargets: List<AstroTarget> = emptyList(),
    val equipmentProfiles: List<EquipmentProfile> = emptyList(),
    val observationLocations: List<ObservationLocation> = emptyList(),
    val isAddingWorkflowItem: Boolean = false,
)
