/*
 * Gives the app one entry point for routing, place search, traffic, navigation sessions, saved
 * routes, speed cameras and device trackers, spread over three injected network services. Each
 * method wraps one service call in a util helper and returns a Kotlin Result instead of letting
 * the call's outcome reach the caller raw. The list lookups for traffic, saved routes, history and
 * speed cameras turn any failure into a successful empty list. Device trackers are built by
 * filtering and mapping a general state list. The class keeps no state of its own beyond the three
 * services.
 */
package info.garteria.app2.repository

import android.util.Log

import info.garteria.app2.data.model.DeviceTracker
import info.garteria.app2.data.model.NavigationEndRequest
import info.garteria.app2.data.model.NavigationPositionUpdate
import info.garteria.app2.data.model.NavigationSession
import info.garteria.app2.data.model.NavigationStartRequest
import info.garteria.app2.data.model.NavigationUpdate
import info.garteria.app2.data.model.RouteHistory
import info.garteria.app2.data.model.RouteRequest
import info.garteria.app2.data.model.RouteResponse
import info.garteria.app2.data.model.SaveRouteRequest
import info.garteria.app2.data.model.SavedRoute
import info.garteria.app2.data.model.SearchResult
import info.garteria.app2.data.model.SpeedCamera
import info.garteria.app2.data.model.TrafficIncident
import info.garteria.app2.data.model.TrafficReportRequest
import info.garteria.app2.data.model.TrafficVerification
import info.garteria.app2.network.GeocodingApiService
import info.garteria.app2.network.GraphHopperApiService
import info.garteria.app2.network.MapApiService
import info.garteria.app2.util.safeApiCall
import info.garteria.app2.util.safeApiCallUnit
import info.garteria.app2.util.safeRawApiCall

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Only one instance is created for the injection graph, so the three services are shared by every
 * caller.
 */
@Singleton
class MapRepository @Inject constructor(
    private val graphHopperApiService: GraphHopperApiService,
    private val geocodingApiService: GeocodingApiService,
    private val mapApiService: MapApiService
) {
    // ── GraphHopper ───────────────────────────────────────────────────────────

    suspend fun getRoute(
        sourceLat: Double,
        sourceLon: Double,
        destLat: Double,
        destLon: Double,
        profile: String = "car",
        alternatives: Int = 1
    ): Result<RouteResponse> {
        // Each point is a [longitude, latitude] pair, with the source first and the destination
        // second. Swapping the order inside a pair would send different coordinates to the router.
        val request = RouteRequest(
            points = listOf(
                listOf(sourceLon, sourceLat),
                listOf(destLon, destLat)
            ),
            profile = profile,
            instructions = true,
            calcPoints = true,
            pointsEncoded = true,
            alternativeRouteMaxPaths = alternatives,
            details = listOf("street_name", "time", "distance", "max_speed")
        )
        // The routing response is returned with its own shape. Unlike searchPlaces, no field is
        // pulled out of it.
        return safeRawApiCall { graphHopperApiService.getRoute(request) }
    }

    // ── Geocoding ─────────────────────────────────────────────────────────────

    suspend fun searchPlaces(query: String): Result<List<SearchResult>> {
        // The raw query text is written to the debug log.
        Log.d(TAG, "Searching places: $query")
        // A failure passes through unchanged. On success, only the results list of the search
        // response is kept.
        return safeRawApiCall { geocodingApiService.search(query) }
            .map { it.results }
    }

    suspend fun reverseGeocode(latitude: Double, longitude: Double): Result<SearchResult> =
        safeApiCall { geocodingApiService.reverseGeocode(latitude, longitude) }

    // ── Traffic Reporting ─────────────────────────────────────────────────────

    suspend fun reportTrafficIncident(report: TrafficReportRequest): Result<TrafficIncident> =
        safeApiCall { mapApiService.reportTrafficIncident(report) }

    /**
     * Both an error and a genuine "no incidents" reach the caller as success with an empty list,
     * so the two cannot be told apart here. The radius defaults to 5.0 km.
     */
    suspend fun getNearbyTraffic(lat: Double, lon: Double, radiusKm: Double = 5.0): Result<List<TrafficIncident>> {
        val result = safeApiCall { mapApiService.getNearbyTraffic(lat, lon, radiusKm) }
        return if (result.isFailure) Result.success(emptyList()) else result
    }

    suspend fun verifyTrafficReport(incidentId: String, isConfirmed: Boolean): Result<Unit> =
        safeApiCallUnit { mapApiService.verifyTrafficReport(TrafficVerification(incidentId, isConfirmed)) }

    // ── Navigation Sessions ───────────────────────────────────────────────────

    suspend fun startNavigationSession(request: NavigationStartRequest): Result<NavigationSession> =
        safeApiCall { mapApiService.startNavigationSession(request) }

    suspend fun updateNavigationPosition(update: NavigationPositionUpdate): Result<NavigationUpdate> =
        safeApiCall { mapApiService.updateNavigationPosition(update) }

    /**
     * If no reason is given, the session is ended with "arrived".
     */
    suspend fun endNavigationSession(sessionId: String, reason: String = "arrived"): Result<Unit> =
        safeApiCallUnit { mapApiService.endNavigationSession(NavigationEndRequest(sessionId, reason)) }

    // ── Route Management ──────────────────────────────────────────────────────

    suspend fun saveRoute(request: SaveRouteRequest): Result<SavedRoute> =
        safeApiCall { mapApiService.saveRoute(request) }

    /**
     * Same rule as getNearbyTraffic: a failure becomes Result.success(emptyList()).
     */
    suspend fun getSavedRoutes(): Result<List<SavedRoute>> {
        val result = safeApiCall { mapApiService.getSavedRoutes() }
        return if (result.isFailure) Result.success(emptyList()) else result
    }

    /**
     * The limit, 20 by default, is passed to the service unchanged. A failure becomes an empty
     * success.
     */
    suspend fun getRouteHistory(limit: Int = 20): Result<List<RouteHistory>> {
        val result = safeApiCall { mapApiService.getRouteHistory(limit) }
        return if (result.isFailure) Result.success(emptyList()) else result
    }

    suspend fun deleteSavedRoute(routeId: String): Result<Unit> =
        safeApiCallUnit { mapApiService.deleteSavedRoute(routeId) }

    // ── Speed Cameras ─────────────────────────────────────────────────────────

    suspend fun getNearbySpeedCameras(lat: Double, lon: Double, radiusKm: Double = 5.0): Result<List<SpeedCamera>> {
        // A speed camera failure also becomes an empty list, so no cameras are shown rather than
        // an error.
        val result = safeApiCall { mapApiService.getNearbySpeedCameras(lat, lon, radiusKm) }
        return if (result.isFailure) Result.success(emptyList()) else result
    }

    // ── Device Trackers ───────────────────────────────────────────────────────

    suspend fun getDeviceTrackers(): Result<List<DeviceTracker>> {
        // Inside getOrElse, which is inline, return exits getDeviceTrackers itself, so a failed
        // state request yields Result.failure. An exception thrown later while filtering or
        // mapping is caught instead and turned into an empty success.
        return try {
            val states = safeRawApiCall { mapApiService.getHaStates() }
                .getOrElse { return Result.failure(it) }
            // The filters keep only "device_tracker." entities that have both coordinates and a
            // state other than "unavailable". Accuracy must be at most 200, and a missing accuracy
            // counts as 0, so it is kept; for example, 250 is dropped. The last filter drops only
            // points at exactly (0.0, 0.0), so lat 0.0 with lon 12.5 stays.
            val trackers = states
                .filter { it.entityId.startsWith("device_tracker.") }
                .filter { it.attributes?.latitude != null && it.attributes?.longitude != null }
                .filter { it.state != "unavailable" }
                .filter { (it.attributes?.gpsAccuracy ?: 0) <= 200 }
                .filter { (it.attributes?.latitude ?: 0.0) != 0.0 || (it.attributes?.longitude ?: 0.0) != 0.0 }
                .map { entity ->
                    val name = entity.attributes?.friendlyName
                        ?: entity.entityId.removePrefix("device_tracker.").replace("_", " ")
                    // The !! cannot fail here because the second filter removed entities with a
                    // null latitude or longitude. Without friendlyName, "device_tracker.my_phone"
                    // is named "my phone".
                    DeviceTracker(
                        entityId = entity.entityId,
                        name = name,
                        state = entity.state,
                        latitude = entity.attributes!!.latitude!!,
                        longitude = entity.attributes!!.longitude!!,
                        batteryLevel = entity.attributes.batteryLevel,
                        accuracy = entity.attributes.gpsAccuracy,
                        lastUpdated = entity.lastUpdated
                    )
                }
            Result.success(trackers)
        } catch (e: Exception) {
            // The exception is logged only as a warning, and the caller still receives a
            // successful empty list.
            Log.w(TAG, "Failed to fetch device trackers", e)
            Result.success(emptyList())
        }
    }

    companion object {
        private const val TAG = "MapRepository"
    }
}
