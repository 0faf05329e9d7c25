/*
 * Gives the app one entry point to the Firmament backend: each suspend function makes exactly one
 * call on the injected FirmamentApiService inside safeApiCall and returns the resulting Result, so
 * callers check for success or failure instead of calling the service directly. The calls cover
 * sky views, object catalogs, satellites and passes, astronomical events, INDI telescope control
 * and connection profiles, astrology charts, calendars, and user records such as observation logs,
 * equipment, sessions, targets and locations. The four delete methods use safeApiCallUnit instead
 * and yield Result<Unit>. The class holds no state besides the service reference and imposes no
 * call order. Its only data shaping is joining type lists into comma-separated strings and
 * renaming coordinate parameters for the service.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AshtakavargaRow
import info.garteria.app2.data.model.AstroSession
import info.garteria.app2.data.model.AstroTarget
import info.garteria.app2.data.model.AstrologyProfile
import info.garteria.app2.data.model.AstronomicalEvent
import info.garteria.app2.data.model.AstronomicalEventType
import info.garteria.app2.data.model.CelestialObject
import info.garteria.app2.data.model.CelestialObjectType
import info.garteria.app2.data.model.Constellation
import info.garteria.app2.data.model.DashaPeriod
import info.garteria.app2.data.model.DomeGeometry
import info.garteria.app2.data.model.EnochGate
import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.FirmamentApod
import info.garteria.app2.data.model.FirmamentEvent
import info.garteria.app2.data.model.FirmamentNeo
import info.garteria.app2.data.model.FishingDay
import info.garteria.app2.data.model.GoldenHourData
import info.garteria.app2.data.model.IndiServerStatus
import info.garteria.app2.data.model.MoonData
import info.garteria.app2.data.model.Nakshatra
import info.garteria.app2.data.model.NatalChart
import info.garteria.app2.data.model.ObservationLocation
import info.garteria.app2.data.model.ObservationLogEntry
import info.garteria.app2.data.model.Planet
import info.garteria.app2.data.model.Progression
import info.garteria.app2.data.model.Satellite
import info.garteria.app2.data.model.SatellitePass
import info.garteria.app2.data.model.SiderealChart
import info.garteria.app2.data.model.SkyViewRequest
import info.garteria.app2.data.model.SkyViewResponse
import info.garteria.app2.data.model.SolarReturn
import info.garteria.app2.data.model.SunCircuit
import info.garteria.app2.data.model.SunData
import info.garteria.app2.data.model.SynastryResult
import info.garteria.app2.data.model.TelescopeCommandLog
import info.garteria.app2.data.model.TelescopeConnectRequest
import info.garteria.app2.data.model.TelescopeConnectionProfile
import info.garteria.app2.data.model.TelescopeDeviceInfo
import info.garteria.app2.data.model.TelescopeGotoRequest
import info.garteria.app2.data.model.TelescopePositionResponse
import info.garteria.app2.data.model.TelescopeSiteRequest
import info.garteria.app2.data.model.TelescopeSlewRateRequest
import info.garteria.app2.data.model.TelescopeSyncRequest
import info.garteria.app2.data.model.TelescopeTrackRequest
import info.garteria.app2.data.model.Transit
import info.garteria.app2.network.FirmamentApiService
import info.garteria.app2.network.HorizontalCoordinates
import info.garteria.app2.network.NatalChartRequest
import info.garteria.app2.network.ProgressionRequest
import info.garteria.app2.network.SiderealChartRequest
import info.garteria.app2.network.SynastryRequest
import info.garteria.app2.network.TonightPlan
import info.garteria.app2.network.VisibilityWindow
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The injector creates one shared instance; the only field is the immutable service reference, so
 * sharing it across screens and coroutines adds no mutable state of its own.
 */
@Singleton
class FirmamentRepository @Inject constructor(
    private val firmamentApi: FirmamentApiService
) {
    /**
     * Passes the request through unchanged; the caller gets the Result built by safeApiCall rather
     * than the raw service response.
     */
    suspend fun getSkyView(request: SkyViewRequest): Result<SkyViewResponse> {
        return safeApiCall { firmamentApi.getSkyView(request) }
    }

    /**
     * Same as getSkyView but pins the view to a moment; the Long timestamp is forwarded untouched,
     * so its unit and time base are set by the service method, not converted here.
     */
    suspend fun getSkyViewAtTime(
        request: SkyViewRequest,
        timestamp: Long
    ): Result<SkyViewResponse> {
        return safeApiCall { firmamentApi.getSkyViewAtTime(request, timestamp) }
    }

    /**
     * Optional filters default to null and are passed on as null; limit defaults to 50 and is sent
     * on every call, even when the caller omits it.
     */
    suspend fun searchObjects(
        query: String,
        types: List<CelestialObjectType>? = null,
        limit: Int = 50,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<List<CelestialObject>> {
        // Enum names are joined with commas, so two types named A and B become "A,B"; a null list
        // stays null. Renaming an enum constant changes the value that is sent.
        val typesParam = types?.joinToString(",") { it.name }
        return safeApiCall {
            // Arguments are positional, so their order must match the service method's parameters;
            // latitude and longitude are both Double, so a swap would still compile.
            firmamentApi.searchObjects(query, typesParam, limit, latitude, longitude)
        }
    }

    /**
     * Location and timestamp are all optional and forwarded exactly as given, so any subset of
     * them may be null.
     */
    suspend fun getObject(
        objectId: String,
        latitude: Double? = null,
        longitude: Double? = null,
        timestamp: Long? = null
    ): Result<CelestialObject> {
        return safeApiCall {
            firmamentApi.getObject(objectId, latitude, longitude, timestamp)
        }
    }

    /**
     * onlyVisible defaults to true here, unlike getSatellites, where the flag of the same name
     * defaults to false.
     */
    suspend fun getMessierObjects(
        latitude: Double,
        longitude: Double,
        onlyVisible: Boolean = true
    ): Result<List<CelestialObject>> {
        return safeApiCall {
            firmamentApi.getMessierObjects(latitude, longitude, onlyVisible)
        }
    }

    /**
     * The planet, sun and moon lookups share one shape: coordinates are required, and the
     * timestamp is optional and null by default.
     */
    suspend fun getPlanets(
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null
    ): Result<List<Planet>> = safeApiCall {
        // Named arguments bind each value to the service parameter of the same name, so reordering
        // the service signature cannot silently swap latitude and longitude.
        firmamentApi.getPlanets(
            latitude = latitude,
            longitude = longitude,
            timestamp = timestamp
        )
    }

    suspend fun getSunData(
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null
    ): Result<SunData> = safeApiCall {
        firmamentApi.getSunData(
            latitude = latitude,
            longitude = longitude,
            timestamp = timestamp
        )
    }

    suspend fun getMoonData(
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null
    ): Result<MoonData> = safeApiCall {
        firmamentApi.getMoonData(
            latitude = latitude,
            longitude = longitude,
            timestamp = timestamp
        )
    }

    /**
     * Both coordinates are optional here, unlike in the planet, sun and moon calls, so the
     * constellation list can be requested with no location at all.
     */
    suspend fun getConstellations(
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<List<Constellation>> = safeApiCall {
        firmamentApi.getConstellations(
            latitude = latitude,
            longitude = longitude
        )
    }

    /**
     * The defaults are altitude 0.0, no category filter and onlyVisible false, so a bare call
     * passes no filtering at all.
     */
    suspend fun getSatellites(
        latitude: Double,
        longitude: Double,
        altitude: Double = 0.0,
        category: String? = null,
        onlyVisible: Boolean = false
    ): Result<List<Satellite>> = safeApiCall {
        // Positional like searchObjects: latitude, longitude and altitude must line up with the
        // service method, and the compiler would not catch a swap among these three Double values.
        firmamentApi.getSatellites(
            latitude,
            longitude,
            altitude,
            category,
            onlyVisible
        )
    }

    /**
     * Uses the same altitude default of 0.0 as getSatellites; this single-satellite call has no
     * category or visibility filter.
     */
    suspend fun getIss(latitude: Double, longitude: Double, altitude: Double = 0.0): Result<Satellite> =
        safeApiCall { firmamentApi.getIss(latitude, longitude, altitude) }

    /**
     * A pass query sends 7 days and a minimum elevation of 10.0 unless the caller overrides them;
     * noradId is forwarded as a String without any check.
     */
    suspend fun getSatellitePasses(
        noradId: String,
        latitude: Double,
        longitude: Double,
        altitude: Double = 0.0,
        days: Int = 7,
        minElevation: Double = 10.0
    ): Result<List<SatellitePass>> =
        safeApiCall { firmamentApi.getSatellitePasses(noradId, latitude, longitude, altitude, days, minElevation) }

    /**
     * Mirrors getSatellitePasses with the same defaults, but takes no noradId argument.
     */
    suspend fun getIssPasses(
        latitude: Double,
        longitude: Double,
        altitude: Double = 0.0,
        days: Int = 7,
        minElevation: Double = 10.0
    ): Result<List<SatellitePass>> =
        safeApiCall { firmamentApi.getIssPasses(latitude, longitude, altitude, days, minElevation) }

    /**
     * Coordinates are optional and days defaults to 30, more than four times the 7-day window of
     * the pass queries.
     */
    suspend fun getEvents(
        latitude: Double? = null,
        longitude: Double? = null,
        days: Int = 30,
        types: List<AstronomicalEventType>? = null
    ): Result<List<AstronomicalEvent>> {
        // The API expects the event types as one comma-separated list of enum names
        val typesParam = types?.joinToString(",") { it.name }
        // Only the type filter is reshaped; latitude, longitude and days go through untouched.
        return safeApiCall { firmamentApi.getEvents(latitude, longitude, days, typesParam) }
    }


    /** Get meteor showers for a given latitude/longitude/year. */
    suspend fun getMeteorShowers(latitude: Double, longitude: Double, year: Int?): Result<List<AstronomicalEvent>> =
        safeApiCall { firmamentApi.getMeteorShowers(latitude, longitude, year) }

    /** Get the best celestial objects for tonight. */
    suspend fun getTonightBestObjects(
        latitude: Double,
        longitude: Double,
        types: List<CelestialObjectType>? = null,
        limit: Int = 20
    ): Result<TonightPlan> {
        // Uses the same comma join as searchObjects; limit defaults to 20 here, against 50 in
        // searchObjects.
        val typesParam = types?.joinToString(",") { it.name }
        return safeApiCall { firmamentApi.getTonightBestObjects(latitude, longitude, typesParam, limit) }
    }

    /** Get visibility details for a specific object at a given date/location. */
    suspend fun getObjectVisibility(
        objectId: String,
        latitude: Double,
        longitude: Double,
        date: String? = null
    ): Result<VisibilityWindow> = safeApiCall { firmamentApi.getObjectVisibility(objectId, latitude, longitude, date) }

    /** Get INDI server status. */
    suspend fun getIndiStatus(): Result<IndiServerStatus> =
        safeApiCall { firmamentApi.getIndiStatus() }

    /** Get all available INDI devices. */
    suspend fun getIndiDevices(): Result<List<TelescopeDeviceInfo>> =
        safeApiCall { firmamentApi.getIndiDevices() }


    // ========== Телескоп ==========

    suspend fun connectTelescope(request: TelescopeConnectRequest): Result<Map<String, String>> =
        safeApiCall { firmamentApi.connectTelescope(request) }

    /**
     * Takes the same TelescopeConnectRequest type as connectTelescope, so one request object can
     * serve both calls.
     */
    suspend fun disconnectTelescope(request: TelescopeConnectRequest): Result<Map<String, String>> =
        safeApiCall { firmamentApi.disconnectTelescope(request) }

    /**
     * Goto, sync and site calls return Map<String, Any>, so callers must cast the values; the
     * connect, abort, park, unpark and tracking calls return Map<String, String> instead.
     */
    suspend fun telescopeGoto(request: TelescopeGotoRequest): Result<Map<String, Any>> =
        safeApiCall { firmamentApi.telescopeGoto(request) }

    /**
     * Takes two plain strings, a connectionId and a catalogId, instead of a TelescopeGotoRequest.
     */
    suspend fun telescopeGotoObject(connectionId: String, catalogId: String): Result<Map<String, Any>> =
        safeApiCall { firmamentApi.telescopeGotoObject(connectionId, catalogId) }

    suspend fun telescopeSync(request: TelescopeSyncRequest): Result<Map<String, Any>> =
        safeApiCall { firmamentApi.telescopeSync(request) }

    /**
     * Abort, park, unpark, position and command-log calls identify the mount only by connectionId.
     */
    suspend fun telescopeAbort(connectionId: String): Result<Map<String, String>> =
        safeApiCall { firmamentApi.telescopeAbort(connectionId) }


    // ── Telescope control ──
    // Each call forwards to the API service and wraps the response in a Result.
    suspend fun telescopePark(connectionId: String): Result<Map<String, String>> = safeApiCall {
        firmamentApi.telescopePark(connectionId)
    }

    suspend fun telescopeUnpark(connectionId: String): Result<Map<String, String>> = safeApiCall {
        firmamentApi.telescopeUnpark(connectionId)
    }

    suspend fun setTrackingMode(request: TelescopeTrackRequest): Result<Map<String, String>> = safeApiCall {
        firmamentApi.setTrackingMode(request)
    }

    /**
     * The only telescope call whose response map holds Int values.
     */
    suspend fun setSlewRate(request: TelescopeSlewRateRequest): Result<Map<String, Int>> = safeApiCall {
        firmamentApi.setSlewRate(request)
    }

    /**
     * Returns a typed TelescopePositionResponse, unlike the map-returning control commands around
     * it.
     */
    suspend fun getTelescopePosition(connectionId: String): Result<TelescopePositionResponse> = safeApiCall {
        firmamentApi.getTelescopePosition(connectionId)
    }

    suspend fun setTelescopeSite(request: TelescopeSiteRequest): Result<Map<String, Any>> = safeApiCall {
        firmamentApi.setTelescopeSite(request)
    }

    /**
     * limit defaults to 50 and is forwarded as is, so a caller that needs more entries must pass a
     * larger value.
     */
    suspend fun getCommandLog(connectionId: String, limit: Int = 50): Result<List<TelescopeCommandLog>> {
        return safeApiCall { firmamentApi.getCommandLog(connectionId, limit) }
    }

    // ── Connection CRUD ──────────────────────────────────────

    suspend fun getTelescopeConnections(): Result<List<TelescopeConnectionProfile>> {
        return safeApiCall { firmamentApi.getTelescopeConnections() }
    }

    /**
     * Defaults are the "indi_celestron_gps" driver name, wifiModulePort 2000 and hasGps false;
     * every other optional value is null.
     */
    suspend fun createTelescopeConnection(
        connectionName: String,
        equipmentId: String,
        indiDriver: String = "indi_celestron_gps",
        wifiModuleIp: String? = null,
        wifiModulePort: Int = 2000,
        serialPort: String? = null,
        hasGps: Boolean = false,
        siteLatitude: Double? = null,
        siteLongitude: Double? = null,
        siteElevation: Double? = null
    ): Result<Map<String, String>> {
        return safeApiCall {
            // Ten positional arguments, several sharing a type (three Double site values and two
            // nullable String addresses), so reordering here or in the service would compile but
            // send values to the wrong fields.
            firmamentApi.createTelescopeConnection(
                connectionName, equipmentId, indiDriver, wifiModuleIp,
                wifiModulePort, serialPort, hasGps,
                siteLatitude, siteLongitude, siteElevation
            )
        }
    }

    /**
     * Every field except connectionId defaults to null and is forwarded as null, so a caller names
     * only the values it sets. The Map<String, Boolean> reply differs from the Map<String, String>
     * returned on create.
     */
    suspend fun updateTelescopeConnection(
        connectionId: String,
        connectionName: String? = null,
        wifiModuleIp: String? = null,
        wifiModulePort: Int? = null,
        siteLatitude: Double? = null,
        siteLongitude: Double? = null,
        siteElevation: Double? = null,
        hasGps: Boolean? = null
    ): Result<Map<String, Boolean>> {
        return safeApiCall {
            // hasGps comes last here but seventh in createTelescopeConnection; each call follows
            // its own service method's parameter order.
            firmamentApi.updateTelescopeConnection(
                connectionId, connectionName, wifiModuleIp, wifiModulePort,
                siteLatitude, siteLongitude, siteElevation, hasGps
            )
        }
    }

    // Wraps firmament API calls into Result values.

    suspend fun deleteTelescopeConnection(connectionId: String): Result<Unit> =
        safeApiCallUnit { firmamentApi.deleteTelescopeConnection(connectionId) }

    /**
     * page and size default to 0 and 20 and are forwarded without any range check.
     */
    suspend fun getObservationLog(page: Int = 0, size: Int = 20): Result<List<ObservationLogEntry>> =
        safeApiCall { firmamentApi.getObservationLog(page, size) }

    /**
     * Returns the ObservationLogEntry from the service reply, not the argument that was passed in.
     */
    suspend fun addObservationEntry(entry: ObservationLogEntry): Result<ObservationLogEntry> =
        safeApiCall { firmamentApi.addObservationEntry(entry) }

    // ─── Coordinate conversion ────────────────────────────────────────────────

    suspend fun equatorialToHorizontal(
        ra: Double,
        dec: Double,
        latitude: Double,
        longitude: Double,
        timestamp: Long? = null,
    ): Result<HorizontalCoordinates> =
        safeApiCall {
            // The short names ra and dec are mapped by name onto rightAscension and declination;
            // nothing is converted, so units are those of the service.
            firmamentApi.equatorialToHorizontal(
                rightAscension = ra,
                declination = dec,
                latitude = latitude,
                longitude = longitude,
                timestamp = timestamp,
            )
        }

    // ─── Dome geometry ────────────────────────────────────────────────────────

    suspend fun getDomeGeometry(): Result<DomeGeometry> =
        safeApiCall {
            // Takes no arguments, so no location or connection from this class affects the
            // geometry returned.
            firmamentApi.getDomeGeometry()
        }


    // ========== Sun Circuit ==========

    suspend fun getSunCircuit(
        date: String,
        latitude: Double,
        longitude: Double
    ): Result<SunCircuit> = safeApiCall {
        // The date is sent as a String, so its format is set by the service and is not checked
        // here.
        firmamentApi.getSunCircuit(date = date, latitude = latitude, longitude = longitude)
    }

    // ========== Enoch Gates ==========

    suspend fun getEnochGates(): Result<List<EnochGate>> =
        safeApiCall { firmamentApi.getEnochGates() }

    // ========== Astrology Profile ==========

    suspend fun getAstrologyProfile(): Result<AstrologyProfile> =
        safeApiCall { firmamentApi.getAstrologyProfile() }

    // ========== Natal Chart ==========

    suspend fun calculateNatalChart(request: NatalChartRequest): Result<NatalChart> = safeApiCall {
        // Chart calculations send a request object from the network package and return the
        // computed model; this class keeps no cached copy of the result.
        firmamentApi.calculateNatalChart(request)
    }

    /**
     * Transits, solar returns, dashas and the chart lookups below are keyed by a chartId string
     * rather than by a chart object.
     */
    suspend fun getTransits(chartId: String): Result<List<Transit>> =
        safeApiCall { firmamentApi.getTransits(chartId) }

    // ========== Synastry ==========

    suspend fun calculateSynastry(request: SynastryRequest): Result<SynastryResult> = safeApiCall {
        firmamentApi.calculateSynastry(request)
    }

    /*
     * Suspend functions that fetch solar returns, progressions, sidereal charts, nakshatras
     * and dashas from the Firmament API, each wrapped in a safe API call.
     */

    // ========== SOLAR RETURNS ==========

    suspend fun getSolarReturn(
        chartId: String,
        year: Int,
        latitude: Double? = null,
        longitude: Double? = null
    ): Result<SolarReturn> = safeApiCall {
        // year is required, while latitude and longitude are optional and null by default.
        firmamentApi.getSolarReturn(chartId, year, latitude, longitude)
    }

    // ========== PROGRESSIONS ==========

    suspend fun calculateProgressions(request: ProgressionRequest): Result<Progression> =
        safeApiCall {
            firmamentApi.calculateProgressions(request)
        }

    // ========== SIDEREAL CHART ==========

    /**
     * Calculate a sidereal chart from birth data.
     *
     * @param request Birth data for the chart
     * @return Sidereal chart
     */
    suspend fun calculateSiderealChart(request: SiderealChartRequest): Result<SiderealChart> =
        safeApiCall {
            firmamentApi.calculateSiderealChart(request)
        }

    // ========== NAKSHATRAS ==========

    /**
     * Get the Vedic nakshatras (lunar mansions).
     */
    suspend fun getNakshatras(): Result<List<Nakshatra>> = safeApiCall {
        firmamentApi.getNakshatras()
    }

    // ========== DASHAS ==========

    /**
     * Get dasha periods for a chart.
     *
     * @param chartId Firmament chart ID
     * @param system Dasha system (default: VIMSHOTTARI)
     * @return List of dasha periods
     */
    suspend fun getDashas(
        chartId: String,
        system: String = "VIMSHOTTARI"
    ): Result<List<DashaPeriod>> = safeApiCall {
        // system defaults to "VIMSHOTTARI" and is sent as plain text, so a misspelled value
        // reaches the service unchecked.
        firmamentApi.getDashas(chartId, system)
    }

    // Suspend functions that fetch divisional charts, yogas, ashtakavarga tables, moon calendars
    // and gardening calendars from the API service, each wrapped in a safe API call.

    suspend fun getDivisionalCharts(chartId: String) = safeApiCall { firmamentApi.getDivisionalCharts(chartId) }
    /**
     * Like getDivisionalCharts above, getYogas declares no return type, so its Result type is
     * inferred from the service method and changes silently if that method's return type changes.
     */
    suspend fun getYogas(chartId: String) = safeApiCall { firmamentApi.getYogas(chartId) }
    /**
     * Unlike its neighbours, this call states its type: a map from String keys to AshtakavargaRow.
     */
    suspend fun getAshtakavarga(chartId: String): Result<Map<String, AshtakavargaRow>> =
        safeApiCall { firmamentApi.getAshtakavarga(chartId) }

    /**
     * year and month are plain Ints with no range check, so a month of 13 reaches the service as
     * is.
     */
    suspend fun getMoonCalendar(year: Int, month: Int) = safeApiCall { firmamentApi.getMoonCalendar(year, month) }
    /**
     * The gardening and fishing calendars take the same year and month pair plus coordinates.
     */
    suspend fun getGardeningCalendar(year: Int, month: Int, latitude: Double, longitude: Double) =
        safeApiCall { firmamentApi.getGardeningCalendar(year, month, latitude, longitude) }


    // ── Fishing Calendar ───────────────────────────────────────
    suspend fun getFishingCalendar(year: Int, month: Int, latitude: Double, longitude: Double): Result<List<FishingDay>> =
        safeApiCall { firmamentApi.getFishingCalendar(year, month, latitude, longitude) }

    // ── Golden Hour ────────────────────────────────────────────
    suspend fun getGoldenHour(date: String, latitude: Double, longitude: Double): Result<GoldenHourData> =
        safeApiCall { firmamentApi.getGoldenHour(date, latitude, longitude) }

    // ── Equipment Profiles ──────────────────────────────────────
    suspend fun getEquipmentProfiles(): Result<List<EquipmentProfile>> =
        safeApiCall { firmamentApi.getEquipmentProfiles() }

    /**
     * Returns the EquipmentProfile from the service reply, not the argument that was passed in.
     */
    suspend fun addEquipmentProfile(profile: EquipmentProfile): Result<EquipmentProfile> =
        safeApiCall { firmamentApi.addEquipmentProfile(profile) }

    /**
     * Deletes go through safeApiCallUnit and yield Result<Unit>, which carries no value on
     * success.
     */
    suspend fun deleteEquipmentProfile(id: String): Result<Unit> =
        safeApiCallUnit { firmamentApi.deleteEquipmentProfile(id) }

    // Suspend functions that load and change astro sessions and astro targets through
    // the API service, each wrapping its remote call in a safe-call helper that returns a Result.

    // Firmament - Astro Sessions
    suspend fun getAstroSessions(page: Int = 1, size: Int = 20): Result<List<AstroSession>> {
        // Defaults to page 1 with 20 per page, whereas getObservationLog starts from page 0 by
        // default.
        return safeApiCall {
            firmamentApi.getAstroSessions(page, size)
        }
    }

    /**
     * Returns the AstroSession from the service reply rather than the session that was passed in.
     */
    suspend fun addAstroSession(session: AstroSession): Result<AstroSession> {
        return safeApiCall {
            firmamentApi.addAstroSession(session)
        }
    }

    // Firmament - Astro Targets
    suspend fun getAstroTargets(): Result<List<AstroTarget>> {
        // Unlike sessions, targets are fetched as one list, without page or size.
        return safeApiCall {
            firmamentApi.getAstroTargets()
        }
    }

    suspend fun addAstroTarget(target: AstroTarget): Result<AstroTarget> {
        return safeApiCall {
            firmamentApi.addAstroTarget(target)
        }
    }

    /**
     * Sessions and targets are both removed by id string, and the id is not checked here.
     */
    suspend fun deleteAstroSession(id: String): Result<Unit> {
        return safeApiCallUnit {
            firmamentApi.deleteAstroSession(id)
        }
    }

    suspend fun deleteAstroTarget(id: String): Result<Unit> {
        return safeApiCallUnit {
            firmamentApi.deleteAstroTarget(id)
        }
    }

    // Suspend calls that fetch observation locations, APOD, near-Earth objects and
    // firmament events, and add an observation location, each wrapping the API call
    // in safeApiCall.

    // ── Observation Locations ────────────────────────────────

    suspend fun getObservationLocations(): Result<List<ObservationLocation>> =
        safeApiCall { firmamentApi.getObservationLocations() }

    /**
     * Returns the ObservationLocation from the service reply; locations, like targets, are listed
     * without paging.
     */
    suspend fun addObservationLocation(location: ObservationLocation): Result<ObservationLocation> =
        safeApiCall { firmamentApi.addObservationLocation(location) }

    // ── APOD ─────────────────────────────────────────────────

    suspend fun getApod(date: String? = null): Result<FirmamentApod> =
        safeApiCall { firmamentApi.getApod(date) }

    // ── Near-Earth Objects ───────────────────────────────────

    suspend fun getNeo(
        startDate: String? = null,
        endDate: String? = null,
        hazardousOnly: Boolean = false
    ): Result<List<FirmamentNeo>> =
        safeApiCall { firmamentApi.getNeo(startDate, endDate, hazardousOnly) }

    // ── Events ───────────────────────────────────────────────

    suspend fun getFirmamentEvents(type: String? = null, limit: Int = 20): Result<List<FirmamentEvent>> =
        safeApiCall { firmamentApi.getFirmamentEvents(type, limit) }
}
