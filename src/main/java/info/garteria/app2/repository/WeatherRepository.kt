/*
 * Wraps each remote weather endpoint of an injected WeatherApiService in a suspend function that
 * returns a Result, so coroutine callers receive either a value or a failure object. Every method
 * follows one path: its arguments, with defaults filled in here, go unchanged to the same-named
 * service method inside safeApiCall or, for deletion, safeApiCallUnit. The class holds no state
 * besides the service reference, so calls share nothing and need no particular order, and as a
 * Singleton the injector supplies one instance. Methods are grouped into forecasts and
 * observations, saved user locations, ionosphere and space weather, and a local satellite station.
 */
package info.garteria.app2.repository

import info.garteria.app2.data.model.AddWeatherLocationRequest
import info.garteria.app2.data.model.AiPrediction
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
import info.garteria.app2.network.WeatherApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for weather and environmental monitoring data:
 * current conditions, forecasts, radar, satellite, ionosphere, and local station data.
 */
@Singleton
class WeatherRepository @Inject constructor(
    private val weatherApi: WeatherApiService
) {

    // ── Weather ───────────────────────────────────────────────────────────────

    suspend fun getCurrentWeather(lat: Double, lon: Double, stationId: String? = null): Result<WeatherObservation> =
        safeApiCall { weatherApi.getCurrentWeather(lat, lon, stationId) }

    /**
     * hours defaults to 24 and is not range-checked here, so zero or a negative count reaches the
     * service unchanged.
     */
    suspend fun getHourlyForecast(lat: Double, lon: Double, hours: Int = 24): Result<List<WeatherForecast>> =
        safeApiCall { weatherApi.getHourlyForecast(lat, lon, hours) }

    /**
     * days defaults to 10 and, like hours above, is forwarded without validation.
     */
    suspend fun getDailyForecast(lat: Double, lon: Double, days: Int = 10): Result<List<WeatherForecast>> =
        safeApiCall { weatherApi.getDailyForecast(lat, lon, days) }

    /**
     * The default radius is 50, half of the 100 used by getWeatherStations, so a caller wanting
     * matching areas must pass the radius explicitly.
     */
    suspend fun getWeatherAlerts(lat: Double, lon: Double, radiusKm: Int = 50): Result<List<WeatherAlert>> =
        safeApiCall { weatherApi.getWeatherAlerts(lat, lon, radiusKm) }

    /**
     * A null type is forwarded as null rather than replaced with a default.
     */
    suspend fun getWeatherStations(lat: Double, lon: Double, radiusKm: Int = 100, type: String? = null): Result<List<WeatherStation>> =
        safeApiCall { weatherApi.getWeatherStations(lat, lon, radiusKm, type) }

    /**
     * Looks up one station by id, so the Result carries a single WeatherStation rather than a
     * list.
     */
    suspend fun getWeatherStation(stationId: String): Result<WeatherStation> =
        safeApiCall { weatherApi.getWeatherStation(stationId) }

    /**
     * Both filters are optional: satellite stays null and limit is 20 unless the caller sets them.
     */
    suspend fun getSatelliteImages(satellite: String? = null, limit: Int = 20): Result<List<WeatherSatelliteImage>> =
        safeApiCall { weatherApi.getSatelliteImages(satellite, limit) }

    /**
     * product may be null and limit defaults to 10. The coordinates are required.
     */
    suspend fun getRadarData(lat: Double, lon: Double, product: String? = null, limit: Int = 10): Result<List<WeatherRadarData>> =
        safeApiCall { weatherApi.getRadarData(lat, lon, product, limit) }

    /**
     * Dates pass through as plain strings; this method neither parses them nor checks that
     * startDate comes before endDate.
     */
    suspend fun getWeatherHistory(stationId: String, startDate: String, endDate: String): Result<List<WeatherHistoryDaily>> =
        safeApiCall { weatherApi.getWeatherHistory(stationId, startDate, endDate) }

    // ── User Locations ────────────────────────────────────────────────────────

    suspend fun getUserLocations(): Result<List<UserWeatherLocation>> =
        safeApiCall { weatherApi.getUserLocations() }

    /**
     * On success the Result holds the UserWeatherLocation returned by the service.
     */
    suspend fun addUserLocation(request: AddWeatherLocationRequest): Result<UserWeatherLocation> =
        safeApiCall { weatherApi.addUserLocation(request) }

    /**
     * Updates reuse AddWeatherLocationRequest; id selects which saved location the request applies
     * to.
     */
    suspend fun updateUserLocation(id: String, request: AddWeatherLocationRequest): Result<UserWeatherLocation> =
        safeApiCall { weatherApi.updateUserLocation(id, request) }

    /**
     * This is the only method here that goes through safeApiCallUnit, so success is reported as
     * Result<Unit> with no payload.
     */
    suspend fun deleteUserLocation(id: String): Result<Unit> =
        safeApiCallUnit { weatherApi.deleteUserLocation(id) }

    /**
     * Alert settings travel in their own request type, and the response is the whole updated
     * location.
     */
    suspend fun updateLocationAlerts(id: String, request: UpdateLocationAlertsRequest): Result<UserWeatherLocation> =
        safeApiCall { weatherApi.updateLocationAlerts(id, request) }

    // ── Ionosphere ────────────────────────────────────────────────────────────

    suspend fun getIonosphereConditions(region: String? = null): Result<List<IonosphereConditions>> =
        safeApiCall { weatherApi.getIonosphereConditions(region) }

    /**
     * stationCode is optional; limit defaults to 20.
     */
    suspend fun getIonosphereSoundings(stationCode: String? = null, limit: Int = 20): Result<List<IonosphereSounding>> =
        safeApiCall { weatherApi.getIonosphereSoundings(stationCode, limit) }

    /**
     * limit defaults to 24 and is the only parameter.
     */
    suspend fun getSolarActivity(limit: Int = 24): Result<List<SolarActivity>> =
        safeApiCall { weatherApi.getSolarActivity(limit) }

    /**
     * Takes no filters and returns every alert the service sends back.
     */
    suspend fun getSpaceWeatherAlerts(): Result<List<SpaceWeatherAlert>> =
        safeApiCall { weatherApi.getSpaceWeatherAlerts() }

    /**
     * Coordinates are forwarded in from-then-to order, so swapping the pairs reverses the path.
     * frequencyMhz may be null.
     */
    suspend fun getPropagationForecasts(
        fromLat: Double, fromLon: Double, toLat: Double, toLon: Double, frequencyMhz: Double? = null
    ): Result<List<PropagationForecast>> =
        safeApiCall { weatherApi.getPropagationForecasts(fromLat, fromLon, toLat, toLon, frequencyMhz) }

    /**
     * start and limit default to 0 and 50; a caller stepping through the log must advance start
     * itself.
     */
    suspend fun getTransmissionLog(start: Int = 0, limit: Int = 50): Result<List<IonosphereTransmissionLog>> =
        safeApiCall { weatherApi.getTransmissionLog(start, limit) }

    // ── Local Satellite Station ───────────────────────────────────────────────

    suspend fun getLocalStations(): Result<List<LocalStation>> =
        safeApiCall { weatherApi.getLocalStations() }

    /**
     * Single-station lookup; the Result holds one LocalStation.
     */
    suspend fun getLocalStation(id: String): Result<LocalStation> =
        safeApiCall { weatherApi.getLocalStation(id) }

    /**
     * upcoming is a nullable Boolean, so null is forwarded as a third state distinct from false.
     */
    suspend fun getLocalPasses(
        stationId: String? = null, satellite: String? = null, upcoming: Boolean? = null, limit: Int = 50
    ): Result<List<PredictedPass>> =
        safeApiCall { weatherApi.getLocalPasses(stationId, satellite, upcoming, limit) }

    /**
     * daylight is a String, not a Boolean, and is passed through as given.
     */
    suspend fun getLocalCaptures(
        stationId: String? = null, satellite: String? = null, daylight: String? = null, limit: Int = 20
    ): Result<List<LocalCapture>> =
        safeApiCall { weatherApi.getLocalCaptures(stationId, satellite, daylight, limit) }

    /**
     * Returns the detail record for one capture id.
     */
    suspend fun getLocalCaptureDetail(id: String): Result<CaptureDetail> =
        safeApiCall { weatherApi.getLocalCaptureDetail(id) }

    /**
     * from and to are Long values here, unlike the String dates of getLocalDailySummary, and no
     * conversion is done.
     */
    suspend fun getLocalObservations(
        stationId: String? = null, deviceId: String? = null, from: Long? = null, to: Long? = null, limit: Int = 100
    ): Result<List<LocalObservation>> =
        safeApiCall { weatherApi.getLocalObservations(stationId, deviceId, from, to, limit) }

    /**
     * Like getLocalDevices, this method has no limit parameter. All three filters default to null.
     */
    suspend fun getLocalDailySummary(
        stationId: String? = null, from: String? = null, to: String? = null
    ): Result<List<LocalDailySummary>> =
        safeApiCall { weatherApi.getLocalDailySummary(stationId, from, to) }

    /**
     * Both stationId and status are optional and forwarded unchanged.
     */
    suspend fun getLocalDevices(stationId: String? = null, status: String? = null): Result<List<IotDevice>> =
        safeApiCall { weatherApi.getLocalDevices(stationId, status) }

    /**
     * This method has four optional filters plus a limit of 20, all passed in this order.
     */
    suspend fun getLocalGoes(
        stationId: String? = null, satellite: String? = null, channel: String? = null, region: String? = null, limit: Int = 20
    ): Result<List<GoesCapture>> =
        safeApiCall { weatherApi.getLocalGoes(stationId, satellite, channel, region, limit) }

    /**
     * type is an optional String filter; limit defaults to 20.
     */
    suspend fun getLocalPredictions(
        stationId: String? = null, type: String? = null, limit: Int = 20
    ): Result<List<AiPrediction>> =
        safeApiCall { weatherApi.getLocalPredictions(stationId, type, limit) }
}
