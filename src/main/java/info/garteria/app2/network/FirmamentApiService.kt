/*
 * Declares the HTTP contract a Retrofit client uses to reach the server's "api/firmament"
 * endpoints: sky ephemerides, catalog search, satellites and their passes, events, coordinate
 * conversion, astrology charts, almanac calendars, telescope control over INDI, and user records
 * such as sessions, observations, equipment, targets and locations. Retrofit turns each annotated
 * suspend method into one request. It builds the URL from the relative path, the @Path segments
 * and the @Query pairs, and serializes any @Body with the configured converter. Every method
 * returns a Response wrapping ApiResponse, so callers check the HTTP status and unwrap the
 * envelope themselves. Nothing here holds state; order matters only where an identifier such as
 * chartId or connection_id is passed back in.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.AshtakavargaRow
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
import info.garteria.app2.data.model.FishingDay
import info.garteria.app2.data.model.GardeningDay
import info.garteria.app2.data.model.GoldenHourData
import info.garteria.app2.data.model.IndiServerStatus
import info.garteria.app2.data.model.MoonCalendarMonth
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
import info.garteria.app2.data.model.Yoga

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL and keeps any
 * path prefix the base URL carries. Because results are Response<...>, a non-2xx status does not
 * throw; only transport or conversion failures surface as exceptions from the suspend call. Kotlin
 * fills in default arguments at the call site. A defaulted non-null value such as limit = 50 is
 * therefore always sent, while a null argument makes Retrofit leave that query pair out.
 */
interface FirmamentApiService {
    
    // ========== Planetary Data ==========
    
    @GET("api/firmament/planets")
    suspend fun getPlanets(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<List<Planet>>>
    
    /**
     * The name is a path segment, so Retrofit percent-encodes it; a name containing a slash or
     * space reaches the server encoded rather than splitting the path. As in getPlanets, a null
     * timestamp drops the parameter and leaves the instant to the server.
     */
    @GET("api/firmament/planets/{name}")
    suspend fun getPlanet(
        @Path("name") name: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<Planet>>
    
    // ========== Sun & Moon ==========
    
    @GET("api/firmament/sun")
    suspend fun getSunData(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<SunData>>
    
    /**
     * Same query shape as getSunData: lat and lon are required, and timestamp is optional and
     * dropped from the URL when null.
     */
    @GET("api/firmament/moon")
    suspend fun getMoonData(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<MoonData>>
    
    // ========== Star Catalogs ==========
    
    @GET("api/firmament/objects/search")
    suspend fun searchObjects(
        @Query("query") query: String,
        @Query("types") types: String? = null,
        @Query("limit") limit: Int = 50,
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null
    ): Response<ApiResponse<List<CelestialObject>>>

    /**
     * onlyVisible defaults to true here but to false in getNgcObjects, so an unfiltered Messier
     * list needs onlyVisible = false passed explicitly.
     */
    @GET("api/firmament/objects/catalog/messier")
    suspend fun getMessierObjects(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("onlyVisible") onlyVisible: Boolean = true
    ): Response<ApiResponse<List<CelestialObject>>>

    /**
     * Paging is zero-based: the third block of 100 objects is page = 2, size = 100. Both values
     * are always sent because their defaults are non-null.
     */
    @GET("api/firmament/objects/catalog/ngc")
    suspend fun getNgcObjects(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 100,
        @Query("onlyVisible") onlyVisible: Boolean = false
    ): Response<ApiResponse<List<CelestialObject>>>
    
    /**
     * Location and time are all optional. A call with none sends only the id. Each null is dropped
     * on its own, so passing lat without lon sends lat alone.
     */
    @GET("api/firmament/objects/{id}")
    suspend fun getObject(
        @Path("id") objectId: String,
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<CelestialObject>>
    
    /**
     * date travels as an opaque string in whatever format the server expects and is omitted when
     * null. The reply is a single VisibilityWindow, not a list.
     */
    @GET("api/firmament/objects/{id}/visibility")
    suspend fun getObjectVisibility(
        @Path("id") objectId: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("date") date: String? = null
    ): Response<ApiResponse<VisibilityWindow>>
    
    /**
     * The magnitude bounds are independent optional filters: minMag = 2.0 with maxMag null sends
     * only minMag. limit 100 and onlyVisible true are always sent unless overridden.
     */
    @GET("api/firmament/objects/type/{type}")
    suspend fun getObjectsByType(
        @Path("type") type: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("minMag") minMagnitude: Double? = null,
        @Query("maxMag") maxMagnitude: Double? = null,
        @Query("limit") limit: Int = 100,
        @Query("onlyVisible") onlyVisible: Boolean = true
    ): Response<ApiResponse<List<CelestialObject>>>
    
    // ========== Constellations ==========
    
    @GET("api/firmament/constellations")
    suspend fun getConstellations(
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null
    ): Response<ApiResponse<List<Constellation>>>
    
    /**
     * The constellation calls take no required location; lat and lon are both nullable and are
     * omitted when null.
     */
    @GET("api/firmament/constellations/{id}")
    suspend fun getConstellation(
        @Path("id") constellationId: String,
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null
    ): Response<ApiResponse<Constellation>>
    
    // ========== Satellites ==========
    
    @GET("api/firmament/satellites")
    suspend fun getSatellites(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("altitude") altitude: Double = 0.0,
        @Query("category") category: String? = null,
        @Query("onlyVisible") onlyVisible: Boolean = false
    ): Response<ApiResponse<List<Satellite>>>
    
    /**
     * noradId is passed as a string path segment. altitude defaults to 0.0 and, being non-null, is
     * always sent, as it is in getSatellites.
     */
    @GET("api/firmament/satellites/{noradId}")
    suspend fun getSatellite(
        @Path("noradId") noradId: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("altitude") altitude: Double = 0.0
    ): Response<ApiResponse<Satellite>>
    
    /**
     * The literal segment "iss" sits where {noradId} sits in getSatellite, so getSatellite("iss",
     * ...) builds an identical URL. The server's routing decides which handler answers.
     */
    @GET("api/firmament/satellites/iss")
    suspend fun getIss(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("altitude") altitude: Double = 0.0
    ): Response<ApiResponse<Satellite>>
    
    /**
     * The defaults ask for passes over the next 7 days above a minElevation of 10.0. Both are
     * always sent, so a shorter window needs days passed explicitly, for example days = 2.
     */
    @GET("api/firmament/satellites/iss/passes")
    suspend fun getIssPasses(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("altitude") altitude: Double = 0.0,
        @Query("days") days: Int = 7,
        @Query("minElevation") minElevation: Double = 10.0
    ): Response<ApiResponse<List<SatellitePass>>>
    
    /**
     * Takes the same parameters and defaults as getIssPasses, but for any satellite named by
     * noradId.
     */
    @GET("api/firmament/satellites/{noradId}/passes")
    suspend fun getSatellitePasses(
        @Path("noradId") noradId: String,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("altitude") altitude: Double = 0.0,
        @Query("days") days: Int = 7,
        @Query("minElevation") minElevation: Double = 10.0
    ): Response<ApiResponse<List<SatellitePass>>>
    
    // ========== Astronomical Events ==========
    
    @GET("api/firmament/events")
    suspend fun getEvents(
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null,
        @Query("days") days: Int = 30,
        @Query("types") types: String? = null
    ): Response<ApiResponse<List<AstronomicalEvent>>>
    
    /**
     * lat and lon are optional, so an event can be fetched by id alone. In getEvents, days = 30 is
     * always sent and types is dropped when null.
     */
    @GET("api/firmament/events/{id}")
    suspend fun getEvent(
        @Path("id") eventId: String,
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null
    ): Response<ApiResponse<AstronomicalEvent>>
    
    /**
     * Unlike getEclipses, lat and lon are required here. year is dropped when null, which leaves
     * the choice of year to the server.
     */
    @GET("api/firmament/events/meteor-showers")
    suspend fun getMeteorShowers(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("year") year: Int? = null
    ): Response<ApiResponse<List<AstronomicalEvent>>>
    
    /**
     * years defaults to 5 and is always sent. Location is optional here.
     */
    @GET("api/firmament/events/eclipses")
    suspend fun getEclipses(
        @Query("lat") latitude: Double? = null,
        @Query("lon") longitude: Double? = null,
        @Query("years") years: Int = 5
    ): Response<ApiResponse<List<AstronomicalEvent>>>
    
    // ========== Coordinate Conversions ==========
    
    @GET("api/firmament/convert/eq2hz")
    suspend fun equatorialToHorizontal(
        @Query("ra") rightAscension: Double,
        @Query("dec") declination: Double,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<HorizontalCoordinates>>
    
    /**
     * The inverse of equatorialToHorizontal: it takes alt and az plus the observer's lat and lon.
     * The query keys (alt, az, ra, dec) are the wire names. Renaming a Kotlin parameter is
     * harmless, but editing an annotation string changes what the server receives.
     */
    @GET("api/firmament/convert/hz2eq")
    suspend fun horizontalToEquatorial(
        @Query("alt") altitude: Double,
        @Query("az") azimuth: Double,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("timestamp") timestamp: Long? = null
    ): Response<ApiResponse<EquatorialCoordinates>>
    
    // ========== Sky View ==========
    
    @POST("api/firmament/sky/view")
    suspend fun getSkyView(
        @Body request: SkyViewRequest
    ): Response<ApiResponse<SkyViewResponse>>
    
    /**
     * Sends a JSON body together with a required timestamp query pair, so the same SkyViewRequest
     * can be replayed at different instants without rebuilding it.
     */
    @POST("api/firmament/sky/view/time")
    suspend fun getSkyViewAtTime(
        @Body request: SkyViewRequest,
        @Query("timestamp") timestamp: Long
    ): Response<ApiResponse<SkyViewResponse>>
    
    // ========== Astro Sessions ==========
    
    @GET("api/firmament/sessions")
    suspend fun getAstroSessions(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<ApiResponse<List<AstroSession>>>
    
    /**
     * The whole AstroSession is serialized as the body, and the reply is typed as an AstroSession
     * that callers can read back. Listing sessions above is zero-based with 20 per page by
     * default.
     */
    @POST("api/firmament/sessions")
    suspend fun addAstroSession(
        @Body session: AstroSession
    ): Response<ApiResponse<AstroSession>>
    
    /**
     * The reply is typed ApiResponse<Unit>, so only the envelope and the HTTP status carry the
     * outcome.
     */
    @DELETE("api/firmament/sessions/{id}")
    suspend fun deleteAstroSession(
        @Path("id") id: String
    ): Response<ApiResponse<Unit>>
    
    // ========== Astrology ==========
    
    @POST("api/firmament/astrology/natal")
    suspend fun calculateNatalChart(
        @Body request: NatalChartRequest
    ): Response<ApiResponse<NatalChart>>
    
    /**
     * Transits are requested by a chartId string, not by birth data, so the chart's id must be
     * known before this call.
     */
    @GET("api/firmament/astrology/transits")
    suspend fun getTransits(
        @Query("chartId") chartId: String
    ): Response<ApiResponse<List<Transit>>>
    
    /**
     * Takes no parameters, so nothing in this request selects a particular profile.
     */
    @GET("api/firmament/astrology/profile")
    suspend fun getAstrologyProfile(): Response<ApiResponse<AstrologyProfile>>

    /**
     * Synastry and progressions post request objects, and those request types define which fields
     * reach the server.
     */
    @POST("api/firmament/astrology/synastry")
    suspend fun calculateSynastry(
        @Body request: SynastryRequest
    ): Response<ApiResponse<SynastryResult>>

    /**
     * Returns a single Progression rather than a list.
     */
    @POST("api/firmament/astrology/progressions")
    suspend fun calculateProgressions(
        @Body request: ProgressionRequest
    ): Response<ApiResponse<Progression>>

    /**
     * This call uses the full "latitude" and "longitude" query names, not the "lat" and "lon" of
     * the sky endpoints; the two spellings are different keys on the wire. Both are optional here
     * and dropped when null, while chartId and year are required.
     */
    @GET("api/firmament/astrology/solar-return")
    suspend fun getSolarReturn(
        @Query("chartId") chartId: String,
        @Query("year") year: Int,
        @Query("latitude") latitude: Double? = null,
        @Query("longitude") longitude: Double? = null
    ): Response<ApiResponse<SolarReturn>>

    /**
     * Creating a sidereal chart posts a body. The calls below for dashas, ashtakavarga, divisional
     * charts and yogas take a chartId query instead.
     */
    @POST("api/firmament/astrology/sidereal/chart")
    suspend fun calculateSiderealChart(
        @Body request: SiderealChartRequest
    ): Response<ApiResponse<SiderealChart>>

    /**
     * system defaults to "VIMSHOTTARI" and is always sent, so every call names a dasha system even
     * when the caller gives none.
     */
    @GET("api/firmament/astrology/sidereal/dashas")
    suspend fun getDashas(
        @Query("chartId") chartId: String,
        @Query("system") system: String = "VIMSHOTTARI"
    ): Response<ApiResponse<List<DashaPeriod>>>

    /**
     * The result is a map from string keys to AshtakavargaRow rather than a list. Callers look
     * rows up by key, and iteration order is whatever the deserialized map provides.
     */
    @GET("api/firmament/astrology/sidereal/ashtakavarga")
    suspend fun getAshtakavarga(
        @Query("chartId") chartId: String
    ): Response<ApiResponse<Map<String, AshtakavargaRow>>>

    /**
     * Returns the DivisionalChart list for one chartId.
     */
    @GET("api/firmament/astrology/sidereal/divisional")
    suspend fun getDivisionalCharts(
        @Query("chartId") chartId: String
    ): Response<ApiResponse<List<DivisionalChart>>>

    /**
     * Returns the Yoga list for one chartId.
     */
    @GET("api/firmament/astrology/sidereal/yogas")
    suspend fun getYogas(
        @Query("chartId") chartId: String
    ): Response<ApiResponse<List<Yoga>>>

    /**
     * Takes no chart or location, so nothing in this request ties the result to a chart.
     */
    @GET("api/firmament/astrology/sidereal/nakshatras")
    suspend fun getNakshatras(): Response<ApiResponse<List<Nakshatra>>>

    // ========== Observation Log ==========
    
    @GET("api/firmament/observations")
    suspend fun getObservationLog(
        @Query("page") page: Int = 0,
        @Query("size") size: Int = 20
    ): Response<ApiResponse<List<ObservationLogEntry>>>
    
    /**
     * The whole entry is posted as the body. Listing above defaults to page 0 with size 20, and
     * both are always sent.
     */
    @POST("api/firmament/observations")
    suspend fun addObservationEntry(
        @Body entry: ObservationLogEntry
    ): Response<ApiResponse<ObservationLogEntry>>
    
    /**
     * The id travels in the path and the full entry in the body. Retrofit does not check that they
     * match, so the caller must pass the id of the entry it means to replace.
     */
    @PUT("api/firmament/observations/{id}")
    suspend fun updateObservationEntry(
        @Path("id") entryId: String,
        @Body entry: ObservationLogEntry
    ): Response<ApiResponse<ObservationLogEntry>>
    
    /**
     * The reply is typed Unit, as with the other deletes here.
     */
    @DELETE("api/firmament/observations/{id}")
    suspend fun deleteObservationEntry(
        @Path("id") entryId: String
    ): Response<ApiResponse<Unit>>
    
    // ========== Almanac ==========
    
    @GET("api/firmament/almanac/moon-calendar")
    suspend fun getMoonCalendar(
        @Query("year") year: Int,
        @Query("month") month: Int
    ): Response<ApiResponse<MoonCalendarMonth>>
    
    /**
     * date is a required string in the server's expected format, and the location uses the long
     * query names. The moon calendar above needs only integer year and month.
     */
    @GET("api/firmament/almanac/golden-hour")
    suspend fun getGoldenHour(
        @Query("date") date: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Response<ApiResponse<GoldenHourData>>
    
    /**
     * Takes year and month as integers plus a required location, and returns a list of FishingDay.
     */
    @GET("api/firmament/almanac/fishing")
    suspend fun getFishingCalendar(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Response<ApiResponse<List<FishingDay>>>
    
    /**
     * Takes the same parameters as getFishingCalendar and returns GardeningDay items.
     */
    @GET("api/firmament/almanac/gardening")
    suspend fun getGardeningCalendar(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Response<ApiResponse<List<GardeningDay>>>
    
    // ========== Telescope Control (Host/INDI) ==========
    
    @GET("api/firmament/indi/status")
    suspend fun getIndiStatus(): Response<ApiResponse<IndiServerStatus>>
    
    /**
     * Takes no parameters. getIndiStatus above has none either.
     */
    @GET("api/firmament/indi/devices")
    suspend fun getIndiDevices(): Response<ApiResponse<List<TelescopeDeviceInfo>>>
    
    /**
     * Connect and disconnect post the same TelescopeConnectRequest type. Their replies are
     * string-to-string maps rather than typed models, so callers read results by key.
     */
    @POST("api/firmament/indi/connect")
    suspend fun connectTelescope(
        @Body request: TelescopeConnectRequest
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Uses the same request body type as connectTelescope, with the same map reply.
     */
    @POST("api/firmament/indi/disconnect")
    suspend fun disconnectTelescope(
        @Body request: TelescopeConnectRequest
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * The reply values are typed Any, so callers must check each value's runtime type before using
     * it.
     */
    @POST("api/firmament/indi/telescope/goto")
    suspend fun telescopeGoto(
        @Body request: TelescopeGotoRequest
    ): Response<ApiResponse<Map<String, Any>>>
    
    /**
     * Unlike telescopeGoto, this POST sends no body. connection_id and catalog_id travel as
     * snake_case query pairs that must match the server's names.
     */
    @POST("api/firmament/indi/telescope/goto/object")
    suspend fun telescopeGotoObject(
        @Query("connection_id") connectionId: String,
        @Query("catalog_id") catalogId: String
    ): Response<ApiResponse<Map<String, Any>>>
    
    /**
     * Sync posts a TelescopeSyncRequest body and, like goto, gets an untyped map back.
     */
    @POST("api/firmament/indi/telescope/sync")
    suspend fun telescopeSync(
        @Body request: TelescopeSyncRequest
    ): Response<ApiResponse<Map<String, Any>>>
    
    /**
     * Abort, park and unpark each take only connection_id as a query pair and send no body.
     */
    @POST("api/firmament/indi/telescope/abort")
    suspend fun telescopeAbort(
        @Query("connection_id") connectionId: String
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Same request shape as telescopeAbort.
     */
    @POST("api/firmament/indi/telescope/park")
    suspend fun telescopePark(
        @Query("connection_id") connectionId: String
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Same request shape as telescopeAbort.
     */
    @POST("api/firmament/indi/telescope/unpark")
    suspend fun telescopeUnpark(
        @Query("connection_id") connectionId: String
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * A GET keyed only by connection_id. Nothing here caches, so each poll issues a fresh request.
     */
    @GET("api/firmament/indi/telescope/position")
    suspend fun getTelescopePosition(
        @Query("connection_id") connectionId: String
    ): Response<ApiResponse<TelescopePositionResponse>>
    
    /**
     * The reply map's values are Int, unlike the String or Any values of the other telescope
     * commands.
     */
    @POST("api/firmament/indi/telescope/slew-rate")
    suspend fun setSlewRate(
        @Body request: TelescopeSlewRateRequest
    ): Response<ApiResponse<Map<String, Int>>>
    
    /**
     * Sets tracking through a TelescopeTrackRequest body and gets a string map back.
     */
    @POST("api/firmament/indi/telescope/tracking")
    suspend fun setTrackingMode(
        @Body request: TelescopeTrackRequest
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Here the site is sent as a body, while createTelescopeConnection and
     * updateTelescopeConnection carry site latitude, longitude and elevation as query pairs.
     */
    @POST("api/firmament/indi/telescope/site")
    suspend fun setTelescopeSite(
        @Body request: TelescopeSiteRequest
    ): Response<ApiResponse<Map<String, Any>>>
    
    /**
     * limit defaults to 50 and is always sent alongside connection_id.
     */
    @GET("api/firmament/indi/telescope/commands")
    suspend fun getCommandLog(
        @Query("connection_id") connectionId: String,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<TelescopeCommandLog>>>
    
    // ========== Telescope Connection Management ==========
    
    @GET("api/firmament/indi/connections")
    suspend fun getTelescopeConnections(): Response<ApiResponse<List<TelescopeConnectionProfile>>>
    
    /**
     * This POST has no body; every setting of the new connection goes in the query string. Some
     * defaults are always sent: indi_driver "indi_celestron_gps", wifi_module_port 2000 and
     * has_gps false. wifi_module_ip, serial_port and the three site values are omitted when null.
     * For example, passing only a name and an equipment id sends those two plus the three
     * defaults.
     */
    @POST("api/firmament/indi/connections")
    suspend fun createTelescopeConnection(
        @Query("connection_name") connectionName: String,
        @Query("equipment_id") equipmentId: String,
        @Query("indi_driver") indiDriver: String = "indi_celestron_gps",
        @Query("wifi_module_ip") wifiModuleIp: String? = null,
        @Query("wifi_module_port") wifiModulePort: Int = 2000,
        @Query("serial_port") serialPort: String? = null,
        @Query("has_gps") hasGps: Boolean = false,
        @Query("site_latitude") siteLatitude: Double? = null,
        @Query("site_longitude") siteLongitude: Double? = null,
        @Query("site_elevation") siteElevation: Double? = null
    ): Response<ApiResponse<Map<String, String>>>
    
    /**
     * Every field is nullable with a null default, and Retrofit drops null query pairs. A call
     * that sets only connectionName therefore sends just connection_name. Because null means
     * absent, this call cannot send an explicit empty value, and it takes no equipment_id,
     * indi_driver or serial_port.
     */
    @PUT("api/firmament/indi/connections/{connectionId}")
    suspend fun updateTelescopeConnection(
        @Path("connectionId") connectionId: String,
        @Query("connection_name") connectionName: String? = null,
        @Query("wifi_module_ip") wifiModuleIp: String? = null,
        @Query("wifi_module_port") wifiModulePort: Int? = null,
        @Query("site_latitude") siteLatitude: Double? = null,
        @Query("site_longitude") siteLongitude: Double? = null,
        @Query("site_elevation") siteElevation: Double? = null,
        @Query("has_gps") hasGps: Boolean? = null
    ): Response<ApiResponse<Map<String, Boolean>>>
    
    /**
     * The id goes in the path, and the reply is typed Unit.
     */
    @DELETE("api/firmament/indi/connections/{connectionId}")
    suspend fun deleteTelescopeConnection(
        @Path("connectionId") connectionId: String
    ): Response<ApiResponse<Unit>>
    
    // ========== Tonight's Best ==========
    
    @GET("api/firmament/planning/tonight")
    suspend fun getTonightBestObjects(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("types") types: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<TonightPlan>>
    
    // ========== Dome Navigation ==========
    
    @GET("api/firmament/dome/geometry")
    suspend fun getDomeGeometry(): Response<ApiResponse<DomeGeometry>>
    
    /**
     * Takes no parameters and returns the list of EnochGate. getDomeGeometry above takes none
     * either.
     */
    @GET("api/firmament/dome/gates")
    suspend fun getEnochGates(): Response<ApiResponse<List<EnochGate>>>
    
    /**
     * A required date string plus the long-form latitude and longitude keys.
     */
    @GET("api/firmament/dome/sun-circuit")
    suspend fun getSunCircuit(
        @Query("date") date: String,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Response<ApiResponse<SunCircuit>>
    
    // ========== Data Feeds ==========
    
    @GET("api/firmament/data/apod")
    suspend fun getApod(
        @Query("date") date: String? = null
    ): Response<ApiResponse<FirmamentApod>>
    
    /**
     * Both dates are optional and dropped when null. hazardousOnly defaults to false and is always
     * sent. getApod above omits date when null.
     */
    @GET("api/firmament/data/neo")
    suspend fun getNeo(
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("hazardousOnly") hazardousOnly: Boolean = false
    ): Response<ApiResponse<List<FirmamentNeo>>>
    
    /**
     * type is an optional filter, and limit 20 is always sent.
     */
    @GET("api/firmament/data/events")
    suspend fun getFirmamentEvents(
        @Query("type") type: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<FirmamentEvent>>>
    
    // ========== TLE Database ==========
    
    @POST("api/firmament/satellites/tle/update")
    suspend fun updateTleDatabase(): Response<ApiResponse<TleUpdateResult>>
    
    // ========== Equipment Profiles ==========
    
    @GET("api/firmament/equipment")
    suspend fun getEquipmentProfiles(): Response<ApiResponse<List<EquipmentProfile>>>
    
    /**
     * Posts the whole profile as the body. updateTleDatabase above is a POST with no body or
     * parameters.
     */
    @POST("api/firmament/equipment")
    suspend fun addEquipmentProfile(
        @Body profile: EquipmentProfile
    ): Response<ApiResponse<EquipmentProfile>>
    
    /**
     * The id is a percent-encoded path segment, and the reply is typed Unit.
     */
    @DELETE("api/firmament/equipment/{id}")
    suspend fun deleteEquipmentProfile(
        @Path("id") id: String
    ): Response<ApiResponse<Unit>>
    
    // ========== Targets List ==========
    
    @GET("api/firmament/targets")
    suspend fun getAstroTargets(): Response<ApiResponse<List<AstroTarget>>>
    
    /**
     * Posts the whole target as the body and reads an AstroTarget back.
     */
    @POST("api/firmament/targets")
    suspend fun addAstroTarget(
        @Body target: AstroTarget
    ): Response<ApiResponse<AstroTarget>>
    
    /**
     * The id is a percent-encoded path segment, and the reply is typed Unit.
     */
    @DELETE("api/firmament/targets/{id}")
    suspend fun deleteAstroTarget(
        @Path("id") id: String
    ): Response<ApiResponse<Unit>>
    
    // ========== Observation Locations ==========
    
    @GET("api/firmament/locations")
    suspend fun getObservationLocations(): Response<ApiResponse<List<ObservationLocation>>>
    
    /**
     * Posts the whole location as the body, and the reply is typed ObservationLocation.
     */
    @POST("api/firmament/locations")
    suspend fun addObservationLocation(
        @Body location: ObservationLocation
    ): Response<ApiResponse<ObservationLocation>>
}
