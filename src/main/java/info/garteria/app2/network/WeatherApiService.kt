/*
 * Maps the backend's weather, local-station and ionosphere endpoints onto suspend functions that
 * Retrofit implements from their annotations. Each call returns a Response wrapping an ApiResponse
 * envelope, so the caller checks the HTTP status before reading the payload. Relative paths
 * resolve against the Retrofit instance's base URL. Nullable query parameters left null are
 * dropped from the URL, while non-null ones and defaults are always sent. No state is kept between
 * calls, so any call may be made at any time and in any order.
 */
package info.garteria.app2.network

import info.garteria.app2.data.model.AddWeatherLocationRequest
import info.garteria.app2.data.model.AiPrediction
import info.garteria.app2.data.model.ApiResponse
import info.garteria.app2.data.model.CaptureDetail
import info.garteria.app2.data.model.GoesCapture
import info.garteria.app2.data.model.IonosphereConditions
import info.garteria.app2.data.model.IonosphereSounding
import info.garteria.app2.data.model.IonosphereTransmissionLog
import info.garteria.app2.data.model.IotDevice
import info.garteria.app2.data.model.LocalCapture
import info.garteria.app2.data.model.LocalDailySummary
import info.garteria.app2.data.model.LocalObservation
import info.garteria.app2.data.model.LocalStation
import info.garteria.app2.data.model.PredictedPass
import info.garteria.app2.data.model.PropagationForecast
import info.garteria.app2.data.model.SolarActivity
import info.garteria.app2.data.model.SpaceWeatherAlert
import info.garteria.app2.data.model.UpdateLocationAlertsRequest
import info.garteria.app2.data.model.UserWeatherLocation
import info.garteria.app2.data.model.WeatherAlert
import info.garteria.app2.data.model.WeatherForecast
import info.garteria.app2.data.model.WeatherHistoryDaily
import info.garteria.app2.data.model.WeatherObservation
import info.garteria.app2.data.model.WeatherRadarData
import info.garteria.app2.data.model.WeatherSatelliteImage
import info.garteria.app2.data.model.WeatherStation

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Weather and ionosphere related API calls exposed by the backend.
 */
interface WeatherApiService {

    // --- Weather Stations -------------------------------------------------------

    @GET("api/weather/stations")
    suspend fun getWeatherStations(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radiusKm") radiusKm: Int = 100,
        @Query("type") type: String? = null
    ): Response<ApiResponse<List<WeatherStation>>>

    /**
     * The stationId is URL-encoded into the path segment, so an id containing a slash stays a
     * single segment.
     */
    @GET("api/weather/stations/{stationId}")
    suspend fun getWeatherStation(
        @Path("stationId") stationId: String
    ): Response<ApiResponse<WeatherStation>>

    // --- Weather Observations ---------------------------------------------------

    @GET("api/weather/current")
    suspend fun getCurrentWeather(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("stationId") stationId: String? = null
    ): Response<ApiResponse<WeatherObservation>>

    /**
     * None of these three parameters has a default, so every caller must pass all three, even as
     * null. Any null is omitted from the query, and the server decides the range that applies.
     */
    @GET("api/weather/history")
    suspend fun getWeatherHistory(
        @Query("stationId") stationId: String?,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?
    ): Response<ApiResponse<List<WeatherHistoryDaily>>>

    // --- Weather Forecasts ----------------------------------------------------

    @GET("api/weather/forecast/hourly")
    suspend fun getHourlyForecast(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("hours") hours: Int = 24
    ): Response<ApiResponse<List<WeatherForecast>>>

    /**
     * Called with only lat 51.5 and lon -0.1, the request becomes
     * api/weather/forecast/daily?lat=51.5&lon=-0.1&days=10. It shares the WeatherForecast element
     * type with the hourly call.
     */
    @GET("api/weather/forecast/daily")
    suspend fun getDailyForecast(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("days") days: Int = 10
    ): Response<ApiResponse<List<WeatherForecast>>>

    // --- Weather Radar & Satellite -------------------------------------------

    @GET("api/weather/radar")
    suspend fun getRadarData(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("product") product: String? = null,
        @Query("limit") limit: Int = 10
    ): Response<ApiResponse<List<WeatherRadarData>>>

    /**
     * There are no coordinates here, unlike radar, so results are filtered only by the optional
     * satellite name and capped by limit.
     */
    @GET("api/weather/satellite")
    suspend fun getSatelliteImages(
        @Query("satellite") satellite: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<WeatherSatelliteImage>>>

    // --- User Locations -------------------------------------------------------

    @GET("api/weather/locations")
    suspend fun getUserLocations(): Response<ApiResponse<List<UserWeatherLocation>>>

    /**
     * The new location comes back in the envelope, so callers can take its id from the reply for
     * later update or delete calls.
     */
    @POST("api/weather/locations")
    suspend fun addUserLocation(
        @Body request: AddWeatherLocationRequest
    ): Response<ApiResponse<UserWeatherLocation>>

    /**
     * Reuses the add request type as the full replacement body for the location named by id.
     */
    @PUT("api/weather/locations/{id}")
    suspend fun updateUserLocation(
        @Path("id") id: String,
        @Body request: AddWeatherLocationRequest
    ): Response<ApiResponse<UserWeatherLocation>>

    /**
     * The body type is Unit, so success can only be judged from the Response status and no
     * envelope is read.
     */
    @DELETE("api/weather/locations/{id}")
    suspend fun deleteUserLocation(
        @Path("id") id: String
    ): Response<Unit>

    /**
     * Sends only the alert settings to a sub-path of the location and returns the whole updated
     * location.
     */
    @PUT("api/weather/locations/{id}/alerts")
    suspend fun updateLocationAlerts(
        @Path("id") id: String,
        @Body request: UpdateLocationAlertsRequest
    ): Response<ApiResponse<UserWeatherLocation>>

    /**
     * The default radius of 50 km is half the station-search default of 100 km.
     */
    @GET("api/weather/alerts")
    suspend fun getWeatherAlerts(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double,
        @Query("radiusKm") radiusKm: Int = 50
    ): Response<ApiResponse<List<WeatherAlert>>>

    // --- Local Stations -----------------------------------------------------------

    @GET("api/weather/local/stations")
    suspend fun getLocalStations(): Response<ApiResponse<List<LocalStation>>>

    /**
     * Returns a single station rather than a list, and a missing id shows up through the Response
     * status.
     */
    @GET("api/weather/local/stations/{id}")
    suspend fun getLocalStation(
        @Path("id") id: String
    ): Response<ApiResponse<LocalStation>>

    /**
     * Every filter is optional, so a bare call sends only limit=100. The from and to bounds are
     * Long here, while the daily summary takes them as String.
     */
    @GET("api/weather/local/observations")
    suspend fun getLocalObservations(
        @Query("stationId") stationId: String? = null,
        @Query("deviceId") deviceId: String? = null,
        @Query("from") from: Long? = null,
        @Query("to") to: Long? = null,
        @Query("limit") limit: Int = 100
    ): Response<ApiResponse<List<LocalObservation>>>

    /**
     * Unlike the other list calls here, this one has no limit parameter, so the size of the reply
     * rests with the server.
     */
    @GET("api/weather/local/daily")
    suspend fun getLocalDailySummary(
        @Query("stationId") stationId: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<ApiResponse<List<LocalDailySummary>>>

    /**
     * With both filters null, the request has an empty query string.
     */
    @GET("api/weather/local/devices")
    suspend fun getLocalDevices(
        @Query("stationId") stationId: String? = null,
        @Query("status") status: String? = null
    ): Response<ApiResponse<List<IotDevice>>>

    /**
     * The nullable Boolean allows three cases: null omits upcoming, and true or false sends
     * upcoming=true or upcoming=false.
     */
    @GET("api/weather/local/passes")
    suspend fun getLocalPasses(
        @Query("stationId") stationId: String? = null,
        @Query("satellite") satellite: String? = null,
        @Query("upcoming") upcoming: Boolean? = null,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<PredictedPass>>>

    /**
     * The daylight filter is passed as free text rather than a Boolean and is sent unchanged.
     */
    @GET("api/weather/local/captures")
    suspend fun getLocalCaptures(
        @Query("stationId") stationId: String? = null,
        @Query("satellite") satellite: String? = null,
        @Query("daylight") daylight: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<LocalCapture>>>

    /**
     * Returns the CaptureDetail type, a different type from the LocalCapture items in the list
     * call, looked up by the id placed in the path.
     */
    @GET("api/weather/local/captures/{id}")
    suspend fun getLocalCaptureDetail(
        @Path("id") id: String
    ): Response<ApiResponse<CaptureDetail>>

    /**
     * Four optional filters combine with an always-sent limit of 20.
     */
    @GET("api/weather/local/goes")
    suspend fun getLocalGoes(
        @Query("stationId") stationId: String? = null,
        @Query("satellite") satellite: String? = null,
        @Query("channel") channel: String? = null,
        @Query("region") region: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<GoesCapture>>>

    /**
     * The type filter is sent unchanged and, when null, is left out.
     */
    @GET("api/weather/local/predictions")
    suspend fun getLocalPredictions(
        @Query("stationId") stationId: String? = null,
        @Query("type") type: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<AiPrediction>>>

    // --- Ionosphere ----------------------------------------------------------

    @GET("api/ionosphere/conditions")
    suspend fun getIonosphereConditions(
        @Query("region") region: String? = null
    ): Response<ApiResponse<List<IonosphereConditions>>>

    /**
     * This call has only a limit, which is always sent and defaults to 24.
     */
    @GET("api/ionosphere/solar")
    suspend fun getSolarActivity(
        @Query("limit") limit: Int = 24
    ): Response<ApiResponse<List<SolarActivity>>>

    /**
     * This call filters by stationCode rather than the stationId used by the weather endpoints.
     */
    @GET("api/ionosphere/soundings")
    suspend fun getIonosphereSoundings(
        @Query("stationCode") stationCode: String? = null,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<List<IonosphereSounding>>>

    /**
     * All four path coordinates are required, so each request names both ends. frequencyMhz is
     * added only when it is non-null, for example frequencyMhz=14.2.
     */
    @GET("api/ionosphere/propagation")
    suspend fun getPropagationForecasts(
        @Query("fromLat") fromLat: Double,
        @Query("fromLon") fromLon: Double,
        @Query("toLat") toLat: Double,
        @Query("toLon") toLon: Double,
        @Query("frequencyMhz") frequencyMhz: Double? = null
    ): Response<ApiResponse<List<PropagationForecast>>>

    /**
     * Takes no parameters and returns every alert the server lists.
     */
    @GET("api/ionosphere/alerts")
    suspend fun getSpaceWeatherAlerts(): Response<ApiResponse<List<SpaceWeatherAlert>>>

    /**
     * Both start and limit are non-null Ints, so each request carries them, and a bare call sends
     * start=0&limit=50.
     */
    @GET("api/ionosphere/transmission-log")
    suspend fun getTransmissionLog(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 50
    ): Response<ApiResponse<List<IonosphereTransmissionLog>>>
}
