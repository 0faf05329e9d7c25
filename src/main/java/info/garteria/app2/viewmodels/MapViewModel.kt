/*
 * Holds the state of a map screen with place search, route planning and turn-by-turn navigation,
 * and exposes it to the UI as read-only StateFlows. Each location fix from LocationManager goes
 * into _currentLocation. While isNavigating is set, the fix also goes through
 * updateNavigationProgress, which snaps it onto the cached route, picks the current instruction,
 * drives voice prompts and decides on rerouting or arrival. startNavigation needs a route from an
 * earlier successful calculateRoute, because it caches the geometry of the selected path and then
 * starts the server session, its position loop and the traffic loop, which run while isNavigating
 * stays true. Device trackers and shared locations poll on their own jobs, and onCleared cancels
 * every job and shuts down TTS.
 */
package info.garteria.app2.viewmodels

import android.location.Location
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import info.garteria.app2.data.model.DeviceTracker
import info.garteria.app2.data.model.NavigationPositionUpdate
import info.garteria.app2.data.model.NavigationStartRequest
import info.garteria.app2.data.model.RouteDetails
import info.garteria.app2.data.model.RouteInstruction
import info.garteria.app2.data.model.RoutePath
import info.garteria.app2.data.model.RouteResponse
import info.garteria.app2.data.model.SaveRouteRequest
import info.garteria.app2.data.model.SavedRoute
import info.garteria.app2.data.model.SearchResult
import info.garteria.app2.data.model.SharedLocation
import info.garteria.app2.data.model.SpeedCamera
import info.garteria.app2.data.model.TrafficIncident
import info.garteria.app2.data.model.TrafficReportRequest
import info.garteria.app2.repository.LocationSharingRepository
import info.garteria.app2.repository.MapRepository
import info.garteria.app2.service.NavigationTtsService
import info.garteria.app2.ui.components.ManeuverSign
import info.garteria.app2.util.LocationManager
import info.garteria.app2.util.RouteUtils

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.maplibre.android.geometry.LatLng

/**
 * Hilt injects the repositories for routing, search and sharing data, the location source and the
 * voice service.
 */
@HiltViewModel
class MapViewModel @Inject constructor(
    private val mapRepository: MapRepository,
    private val locationManager: LocationManager,
    private val ttsService: NavigationTtsService,
    private val locationSharingRepository: LocationSharingRepository
) : ViewModel() {

    /**
     * Distances are in meters and intervals in milliseconds.
     */
    companion object {
        private const val TAG = "MapViewModel"
        /**
         * A snap offset above this counts as one off-route reading, but only
         * OFF_ROUTE_COUNT_THRESHOLD readings in a row cause a reroute. For example, 60 m on three
         * consecutive fixes reroutes, while 60, 60, 40 resets the count.
         */
        private const val OFF_ROUTE_THRESHOLD = 50.0 // meters
        /**
         * A single reading beyond this reroutes at once. For example, 250 m from the polyline
         * skips the counting.
         */
        private const val OFF_ROUTE_HARD_THRESHOLD = 200.0 // instant reroute
        private const val OFF_ROUTE_COUNT_THRESHOLD = 3 // consecutive readings
        /**
         * Compared with the straight-line distance from the fix to the destination point, not with
         * the distance along the route.
         */
        private const val ARRIVAL_THRESHOLD = 20.0 // meters
        /**
         * startTrafficRefresh waits this long before each fetch, because startNavigation already
         * fetches once up front.
         */
        private const val TRAFFIC_FETCH_INTERVAL = 30_000L // 30 seconds
        /**
         * startSharedLocationsRefresh also uses this as its period.
         */
        private const val DEVICE_TRACKER_INTERVAL = 30_000L // 30 seconds
        /**
         * The pause between position reports in startPositionUpdates.
         */
        private const val POSITION_UPDATE_INTERVAL = 10_000L // 10 seconds
    }

    /**
     * It is internal so that code in the same module can write it directly. Every update here
     * replaces the whole MapUiState with a copy of the current value.
     */
    internal val _uiState = MutableStateFlow(MapUiState())
    val uiState: StateFlow<MapUiState> = _uiState.asStateFlow()

    /**
     * Null until the first fix arrives. Both the tracking collector and getCurrentLocation write
     * it, and the navigation loops read whatever value was written last.
     */
    internal val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation.asStateFlow()

    /**
     * The last successful routing result. calculateRoute, triggerReroute and a server reroute
     * replace it, and a failed request leaves the old value in place.
     */
    private val _route = MutableStateFlow<RouteResponse?>(null)
    val route: StateFlow<RouteResponse?> = _route.asStateFlow()

    private val _searchResults = MutableStateFlow<List<SearchResult>>(emptyList())
    val searchResults: StateFlow<List<SearchResult>> = _searchResults.asStateFlow()

    // Traffic and camera data
    private val _trafficIncidents = MutableStateFlow<List<TrafficIncident>>(emptyList())
    val trafficIncidents: StateFlow<List<TrafficIncident>> = _trafficIncidents.asStateFlow()

    private val _speedCameras = MutableStateFlow<List<SpeedCamera>>(emptyList())
    val speedCameras: StateFlow<List<SpeedCamera>> = _speedCameras.asStateFlow()

    // Saved routes
    private val _savedRoutes = MutableStateFlow<List<SavedRoute>>(emptyList())
    val savedRoutes: StateFlow<List<SavedRoute>> = _savedRoutes.asStateFlow()

    // Device trackers and shared locations
    private val _deviceTrackers = MutableStateFlow<List<DeviceTracker>>(emptyList())
    val deviceTrackers: StateFlow<List<DeviceTracker>> = _deviceTrackers.asStateFlow()

    private val _sharedLocations = MutableStateFlow<List<SharedLocation>>(emptyList())
    val sharedLocations: StateFlow<List<SharedLocation>> = _sharedLocations.asStateFlow()

    /**
     * Each long-running loop keeps its Job here, so that starting it again cancels the previous
     * one and at most one of each runs.
     */
    private var locationUpdatesJob: Job? = null
    private var navigationSessionJob: Job? = null
    private var trafficRefreshJob: Job? = null
    private var deviceTrackerJob: Job? = null
    private var sharedLocationsJob: Job? = null

    // Navigation session tracking
    private var navigationSessionId: String? = null
    /**
     * Counts consecutive readings between the soft and hard off-route thresholds. An on-route
     * reading, a reroute or stopNavigation sets it back to 0.
     */
    private var offRouteCount = 0

    // Pre-computed route data for progress tracking
    private var routePolyline: List<LatLng> = emptyList()
    private var routeInstructions: List<RouteInstruction> = emptyList()
    /**
     * Built from each instruction's distance. The progress code reads entry i as the distance
     * along the route at which instruction i begins.
     */
    private var instructionCumulativeDistances: DoubleArray = doubleArrayOf()
    private var totalRouteDistance: Double = 0.0
    private var totalRouteTimeMs: Long = 0L
    private var routeDetails: RouteDetails? = null

    // Speed warning state
    private var overSpeedStartMs: Long = 0L

    // Start continuous location tracking
    fun startLocationTracking() {
        // Replaces any running collector, so repeated calls never stack two collectors on the same
        // location stream.
        locationUpdatesJob?.cancel() // Cancel any existing location job
        locationUpdatesJob = viewModelScope.launch {
            // collect suspends for the life of the job and handles every emitted fix in order.
            locationManager.getLocationUpdates().collect { location ->
                _currentLocation.value = location
                // Bearing and speed are copied raw from each fix, so the heading and speed display
                // update even when no navigation is running.
                _uiState.value = _uiState.value.copy(
                    currentBearing = location.bearing,
                    currentSpeed = location.speed
                )

                // Update navigation progress if navigating
                if (_uiState.value.isNavigating) {
                    // Runs only while navigating, and it does nothing until cacheRouteGeometry has
                    // filled the route data.
                    updateNavigationProgress(location)
                }
            }
        }
    }

    fun stopLocationTracking() {
        locationUpdatesJob?.cancel()
        locationUpdatesJob = null
    }

    // Fetch current location and reverse geocode
    fun getCurrentLocation() {
        // A one-shot request that is independent of the tracking stream. A null result keeps the
        // previous location and only reports an error, while a success clears any earlier error
        // and starts a reverse geocode for currentAddress.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingLocation = true)
            val location = locationManager.getCurrentLocation()
            if (location != null) {
                _currentLocation.value = location
                _uiState.value = _uiState.value.copy(
                    isLoadingLocation = false,
                    error = null
                )
                // Reverse geocode for address
                reverseGeocode(location.latitude, location.longitude)
            } else {
                _uiState.value = _uiState.value.copy(
                    isLoadingLocation = false,
                    error = "Unable to get current location"
                )
            }
        }
    }

    // Recenter map on user with follow mode
    fun recenterOnUser() {
        // Follow mode keeps the camera on the user until a map gesture clears it again.
        _uiState.value = _uiState.value.copy(
            followUser = true
        )
    }

    /**
     * A manual pan or zoom turns follow mode off, so the camera stops jumping back to the user.
     */
    fun onUserMapInteraction() {
        _uiState.value = _uiState.value.copy(
            followUser = false
        )
    }

    // Calculate route
    fun calculateRoute(
        sourceLat: Double,
        sourceLon: Double,
        destLat: Double,
        destLon: Double,
        profile: String = "car",
        requestAlternatives: Boolean = true
    ) {
        viewModelScope.launch {
            // The busy flag is cleared on both the success and the failure branch below.
            _uiState.value = _uiState.value.copy(isCalculatingRoute = true)

            // With alternatives on, the repository is asked for up to 3 paths. Otherwise it is
            // asked for exactly 1.
            val alternatives = if (requestAlternatives) 3 else 1
            val result = mapRepository.getRoute(
                sourceLat, sourceLon, destLat, destLon, profile, alternatives
            )

            // On success the summary comes from the first path, and an empty path list shows 0
            // distance and 0 time. The source and destination are recorded only on success, and
            // selectedRouteIndex goes back to 0. On failure the previous route and endpoints stay
            // unchanged.
            result.fold(
                onSuccess = { routeResponse ->
                    _route.value = routeResponse
                    val primaryPath = routeResponse.paths.firstOrNull()
                    val distance = primaryPath?.distance ?: 0.0
                    val time = primaryPath?.time ?: 0L

                    _uiState.value = _uiState.value.copy(
                        isCalculatingRoute = false,
                        source = Pair(sourceLat, sourceLon),
                        destination = Pair(destLat, destLon),
                        distance = RouteUtils.formatDistance(distance),
                        estimatedTime = RouteUtils.formatDuration(time),
                        routeProfile = profile,
                        alternatives = routeResponse.paths,
                        selectedRouteIndex = 0
                    )
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isCalculatingRoute = false,
                        error = error.message ?: "Failed to calculate route"
                    )
                }
            )
        }
    }

    // Calculate route from current location
    fun calculateRouteFromCurrent(destLat: Double, destLon: Double, profile: String = "car") {
        // Uses the last known fix without asking for a fresh one, so this fails while tracking has
        // not yet delivered a location.
        val location = _currentLocation.value
        if (location != null) {
            calculateRoute(
                sourceLat = location.latitude,
                sourceLon = location.longitude,
                destLat = destLat,
                destLon = destLon,
                profile = profile
            )
        } else {
            _uiState.value = _uiState.value.copy(error = "Current location not available")
        }
    }

    // Select alternative route by index
    fun selectAlternativeRoute(index: Int) {
        val currentRoute = _route.value ?: return
        // An out-of-range index, or no route at all, leaves the state unchanged.
        if (index < 0 || index >= currentRoute.paths.size) return

        // Only the summary and the index change here. startNavigation later reads
        // selectedRouteIndex to choose which path's geometry to follow.
        val selectedPath = currentRoute.paths[index]
        _uiState.value = _uiState.value.copy(
            selectedRouteIndex = index,
            distance = RouteUtils.formatDistance(selectedPath.distance),
            estimatedTime = RouteUtils.formatDuration(selectedPath.time)
        )
    }

    // Swap source and destination
    fun swapSourceAndDestination() {
        // Both endpoints must exist. The swapped pair reaches uiState only if the new route
        // succeeds, and sourceName is not changed.
        val source = _uiState.value.source ?: return
        val destination = _uiState.value.destination ?: return

        calculateRoute(
            sourceLat = destination.first,
            sourceLon = destination.second,
            destLat = source.first,
            destLon = source.second,
            profile = _uiState.value.routeProfile
        )
    }

    // Start in-app navigation with GPS tracking
    fun startNavigation() {
        val currentRoute = _route.value ?: return
        // Falls back to the first path when the stored index does not fit the current route. A
        // route with no paths makes the whole call a no-op.
        val selectedPath = currentRoute.paths.getOrNull(_uiState.value.selectedRouteIndex)
            ?: currentRoute.paths.firstOrNull() ?: return

        // Cache route data for progress tracking
        cacheRouteGeometry(selectedPath)

        // Start TTS
        ttsService.initialize()

        // The first two instructions are shown before any fix has been processed, so the banner is
        // not empty at the start.
        _uiState.value = _uiState.value.copy(
            isNavigating = true,
            isRerouting = false,
            followUser = true,
            isOverviewMode = false,
            currentInstruction = routeInstructions.firstOrNull(),
            nextInstruction = routeInstructions.getOrNull(1),
            currentInstructionIndex = 0,
            isTtsMuted = false
        )

        routeStartTimeMs = System.currentTimeMillis()

        // Start location tracking if not already running
        if (locationUpdatesJob == null || locationUpdatesJob?.isActive != true) {
            startLocationTracking()
        }

        // Start server-side navigation session
        startServerNavigationSession()

        // Fetch nearby traffic and cameras
        _currentLocation.value?.let { location ->
            fetchNearbyTraffic(location.latitude, location.longitude)
            // Both fetches start immediately instead of waiting out the refresh loop's first
            // delay. Nothing is fetched if no fix exists yet.
            fetchNearbySpeedCameras(location.latitude, location.longitude)
        }

        // Start periodic traffic refresh
        startTrafficRefresh()
    }

    // Stop navigation
    fun stopNavigation() {
        // The loops are cancelled before isNavigating is cleared, so neither runs another
        // iteration with stale route data.
        navigationSessionJob?.cancel()
        trafficRefreshJob?.cancel()
        ttsService.shutdown()

        // End server session
        navigationSessionId?.let { sessionId ->
            viewModelScope.launch {
                mapRepository.endNavigationSession(sessionId, "cancelled")
            }
            // Cleared at once. The launched coroutine has already captured sessionId, so the end
            // request still goes out, and a second stop does not end the same session again.
            navigationSessionId = null
        }

        // Emptying the polyline and instructions makes later fixes skip updateNavigationProgress.
        // Location tracking itself keeps running after navigation stops.
        offRouteCount = 0
        routePolyline = emptyList()
        routeInstructions = emptyList()
        instructionCumulativeDistances = doubleArrayOf()

        _uiState.value = _uiState.value.copy(
            isNavigating = false,
            isRerouting = false,
            isOverviewMode = false,
            currentInstruction = null,
            nextInstruction = null,
            currentInstructionIndex = 0,
            distanceToNextTurn = 0.0,
            distanceToNextTurnFormatted = null,
            remainingDistance = null,
            remainingTime = null,
            eta = null
        )
    }

    /**
     * Resets endpoints, the summary and navigation fields, then calls stopNavigation. That call
     * still invokes ttsService.shutdown even when no navigation was active.
     */
    fun clearRoute() {
        _route.value = null
        _uiState.value = _uiState.value.copy(
            isNavigating = false,
            isRerouting = false,
            source = null,
            destination = null,
            distance = null,
            estimatedTime = null,
            alternatives = emptyList(),
            selectedRouteIndex = 0,
            isRouteSaved = false,
            isOverviewMode = false,
            currentInstruction = null,
            nextInstruction = null,
            currentInstructionIndex = 0,
            distanceToNextTurn = 0.0,
            distanceToNextTurnFormatted = null,
            remainingDistance = null,
            remainingTime = null,
            eta = null,
            directionsMode = false
        )
        stopNavigation()
    }

    // Enter directions mode
    fun enterDirectionsMode() {
        _uiState.value = _uiState.value.copy(
            directionsMode = true
        )
    }

    // Exit directions mode
    fun exitDirectionsMode() {
        _uiState.value = _uiState.value.copy(
            directionsMode = false
        )
        // clearRoute sets directionsMode to false again and also drops the route, the endpoints
        // and any running navigation.
        clearRoute()
    }

    // --- Navigation-specific helpers ---

    private var routeStartTimeMs: Long = 0L

    /**
     * Coordinates are stored longitude first, so each pair becomes LatLng(coord[1], coord[0]).
     * Null coordinates give an empty polyline, which makes progress tracking skip every fix. The
     * over-speed timer is reset here, so a new route starts with no timed period.
     */
    private fun cacheRouteGeometry(path: RoutePath) {
        routePolyline = path.points.coords?.map { coord ->
            LatLng(coord[1], coord[0])
        } ?: emptyList()
        routeInstructions = path.instructions ?: emptyList()
        // For example, instruction distances of 300, 500 and 200 produce the per-instruction start
        // distances that findCurrentInstruction and the turn-distance math below use as
        // boundaries.
        instructionCumulativeDistances = RouteUtils.buildInstructionDistances(
            routeInstructions.map { it.distance }
        )
        totalRouteDistance = path.distance
        totalRouteTimeMs = path.time
        routeDetails = path.details
        overSpeedStartMs = 0L
    }

    /**
     * The steps run in this order: snap, off-route check, instruction lookup, remaining distance
     * and time, voice prompt, arrival, camera and speed checks, then one UI update. A reroute or
     * arrival returns before the UI update.
     */
    internal fun updateNavigationProgress(location: Location) {
        if (routePolyline.isEmpty() || routeInstructions.isEmpty()) return

        val userPos = LatLng(location.latitude, location.longitude)
        // Without a destination nothing can be checked, so the fix is ignored.
        val destination = _uiState.value.destination ?: return

        // Snap to route polyline
        val snap = RouteUtils.snapToPolyline(userPos, routePolyline)

        // Off-route detection
        if (snap.distance > OFF_ROUTE_HARD_THRESHOLD) {
            // snap.distance is the user's offset from the polyline. Beyond 200 m one reading
            // reroutes, and the rest of this update is skipped.
            triggerReroute(location)
            return
        }
        if (snap.distance > OFF_ROUTE_THRESHOLD) {
            // A soft deviation only counts toward a reroute. The third consecutive one triggers
            // it.
            offRouteCount++
            if (offRouteCount >= OFF_ROUTE_COUNT_THRESHOLD) {
                triggerReroute(location)
                return
            }
        } else {
            // Any reading within 50 m clears the count, so isolated GPS jumps do not reroute.
            offRouteCount = 0
        }

        // Calculate distance traveled along route
        val distanceTraveled = snap.distanceAlongRoute

        // Find current instruction
        val instrIndex = RouteUtils.findCurrentInstruction(distanceTraveled, instructionCumulativeDistances)

        // Distance to next turn
        val distToNextTurn = if (instrIndex < instructionCumulativeDistances.size) {
            // Distance to the end of the current instruction's segment. For example, start 300 and
            // length 500 put the end at 800, so at 650 m traveled the result is 150, never below
            // 0.
            val startDist = instructionCumulativeDistances.getOrElse(instrIndex) { 0.0 }
            val segInstr = routeInstructions.getOrNull(instrIndex)
            val endDist = startDist + (segInstr?.distance ?: 0.0)
            (endDist - distanceTraveled).coerceAtLeast(0.0)
        } else {
            // An index past the distance table means there is no further turn, so the result is 0.
            0.0
        }

        // Remaining distance & time
        val remainingDistance = (totalRouteDistance - distanceTraveled).coerceAtLeast(0.0)
        // Remaining time scales the route's total time by the share of distance left. For example,
        // 7,500 of 10,000 m left gives 0.75, and 1,200,000 ms becomes 900,000 ms. A zero total
        // distance gives 0.
        val fraction = if (totalRouteDistance > 0) remainingDistance / totalRouteDistance else 0.0
        val remainingTimeMs = (totalRouteTimeMs * fraction).toLong()

        val current = routeInstructions.getOrNull(instrIndex)
        // This is null on the last instruction, so no prompt is sent for it.
        val next = routeInstructions.getOrNull(instrIndex + 1)

        // Trigger TTS: distToNextTurn is the distance to the coming manoeuvre, so it is the one announced
        if (next != null) {
            // The call passes the current index but the next instruction's text and street,
            // together with the distance to the end of the current segment, which is where that
            // next manoeuvre happens.
            ttsService.onNavigationUpdate(
                instructionIndex = instrIndex,
                instructionText = next.text,
                distanceToTurn = distToNextTurn,
                streetName = next.streetName
            )
        }

        // Arrival check
        if (RouteUtils.distanceBetween(userPos, LatLng(destination.first, destination.second)) < ARRIVAL_THRESHOLD) {
            // Checked after the voice prompt, so the arrival fix may still send one. The return
            // skips the UI update, which keeps the arrival state set by onDestinationReached.
            onDestinationReached()
            return
        }

        // Speed camera proximity check
        checkSpeedCameraProximity(userPos)

        // Speed limit from route details
        val speedLimit = routeDetails?.getSpeedLimitAtPoint(snap.segmentIndex)
        // Location speed is in meters per second. For example, 25 m/s becomes 90 km/h.
        val currentSpeedKmh = location.speed * 3.6
        // The flag allows 5 km/h of slack. With a limit of 80, 90 km/h sets it and 84 km/h does
        // not. No limit at this segment means never over.
        val isOverSpeed = speedLimit != null && currentSpeedKmh > speedLimit + 5

        // Over-speed warning with 5-second throttle
        checkOverSpeedWarning(isOverSpeed, speedLimit, currentSpeedKmh)

        // Update UI state
        val zoom = RouteUtils.zoomForSpeed(location.speed)
        // All navigation fields are written in one copy, so observers never see a half-updated
        // banner.
        _uiState.value = _uiState.value.copy(
            navigationZoom = zoom,
            currentInstruction = current,
            nextInstruction = next,
            currentInstructionIndex = instrIndex,
            distanceToNextTurn = distToNextTurn,
            distanceToNextTurnFormatted = RouteUtils.formatDistance(distToNextTurn),
            remainingDistance = RouteUtils.formatDistance(remainingDistance),
            remainingTime = RouteUtils.formatDuration(remainingTimeMs),
            eta = RouteUtils.formatEta(remainingTimeMs),
            distanceTraveled = distanceTraveled,
            currentSpeedLimitKmh = speedLimit?.toInt(),
            isOverSpeedLimit = isOverSpeed
        )
    }

    /**
     * Does nothing without a destination, or while a reroute is already in flight. Continued
     * off-route fixes during the request therefore do not start duplicate requests.
     */
    private fun triggerReroute(location: Location) {
        val destination = _uiState.value.destination ?: return

        if (_uiState.value.isRerouting) return

        _uiState.value = _uiState.value.copy(isRerouting = true)
        ttsService.announceRerouting()

        // Cleared at once, so readings taken while the request runs start a fresh count.
        offRouteCount = 0

        viewModelScope.launch {
            // Routes from the fix that triggered the reroute to the unchanged destination, with
            // the current profile and a single path.
            val result = mapRepository.getRoute(
                sourceLat = location.latitude,
                sourceLon = location.longitude,
                destLat = destination.first,
                destLon = destination.second,
                profile = _uiState.value.routeProfile,
                alternatives = 1
            )

            // On success with a path, the new geometry replaces the cached one and later fixes
            // snap to it. An empty path list or a failure only clears isRerouting, so the old
            // geometry stays in use.
            result.fold(
                onSuccess = { routeResponse ->
                    _route.value = routeResponse
                    val newPath = routeResponse.paths.firstOrNull()
                    if (newPath != null) {
                        // The instruction banner restarts at index 0 of the new route.
                        cacheRouteGeometry(newPath)
                        routeStartTimeMs = System.currentTimeMillis()
                        _uiState.value = _uiState.value.copy(
                            isRerouting = false,
                            alternatives = routeResponse.paths,
                            selectedRouteIndex = 0,
                            currentInstruction = routeInstructions.firstOrNull(),
                            nextInstruction = routeInstructions.getOrNull(1),
                            currentInstructionIndex = 0,
                            distance = RouteUtils.formatDistance(newPath.distance),
                            estimatedTime = RouteUtils.formatDuration(newPath.time)
                        )
                    } else {
                        _uiState.value = _uiState.value.copy(isRerouting = false)
                    }
                },
                onFailure = { error ->
                    Log.w(TAG, "Reroute failed", error)
                    _uiState.value = _uiState.value.copy(isRerouting = false)
                }
            )
        }
    }

    /**
     * Clearing isNavigating stops the collector from calling updateNavigationProgress and ends
     * both loops' while conditions. Location tracking keeps running.
     */
    private fun onDestinationReached() {
        ttsService.announceArrival()

        _uiState.value = _uiState.value.copy(
            isNavigating = false,
            currentInstruction = RouteInstruction(
                text = "You have arrived at your destination",
                distance = 0.0,
                time = 0L,
                sign = ManeuverSign.FINISH
            ),
            distanceToNextTurn = 0.0,
            distanceToNextTurnFormatted = null
        )

        // Stop periodic updates
        navigationSessionJob?.cancel()
        // Both loops are cancelled explicitly as well, so neither waits out its current delay.
        trafficRefreshJob?.cancel()

        // End server-side session
        navigationSessionId?.let { sessionId ->
            viewModelScope.launch {
                mapRepository.endNavigationSession(sessionId, "arrived")
            }
            // Cleared right after launching the end call with the captured id, the same way as in
            // stopNavigation.
            navigationSessionId = null
        }

        ttsService.shutdown()
    }

    /**
     * Runs on every progress update and checks the cameras in list order, not by nearness. The
     * first one within 500 m straight-line distance is announced with its distance and limit.
     */
    private fun checkSpeedCameraProximity(userPos: LatLng) {
        val cameras = _speedCameras.value
        for (camera in cameras) {
            val cameraPos = LatLng(camera.latitude, camera.longitude)
            val dist = RouteUtils.distanceBetween(userPos, cameraPos)
            if (dist < 500.0) {
                ttsService.announceSpeedCamera(
                    distanceMeters = dist,
                    speedLimitKmh = camera.speedLimitKmh
                )
                break // Only announce the first camera in range
            }
        }
    }

    /**
     * Two tiers: the UI flag uses 5 km/h of slack, but a voice warning needs at least 16 km/h over
     * for 5 seconds. For example, at 108 km/h with an 80 limit (28 over) the timer starts, and a
     * fix 5 or more seconds later announces.
     */
    private fun checkOverSpeedWarning(isOverSpeed: Boolean, speedLimit: Double?, currentSpeedKmh: Double) {
        if (!isOverSpeed || speedLimit == null) {
            overSpeedStartMs = 0L
            return
        }

        val overAmount = currentSpeedKmh - speedLimit
        // Being only slightly over also resets the timer, so a warning needs 5 seconds spent
        // entirely at 16 km/h or more over.
        if (overAmount < 16.0) { // Only warn if > 10 mph (16 km/h) over
            overSpeedStartMs = 0L
            return
        }

        val now = System.currentTimeMillis()
        // The first qualifying reading only starts the timer. A later fix at least 5 seconds on
        // fires the warning, so how often it fires depends on how often fixes arrive.
        if (overSpeedStartMs == 0L) {
            overSpeedStartMs = now
        } else if (now - overSpeedStartMs >= 5000L) {
            // 5 seconds passed — trigger warning
            val limitMph = (speedLimit * 0.621371).toInt()
            // The limit is spoken in mph and truncated. For example, 80 km/h times 0.621371 is
            // 49.7, which becomes 49.
            ttsService.announceOverSpeed(limitMph)
            // Restarting the timer means continued speeding repeats the warning about every 5
            // seconds.
            overSpeedStartMs = now // Reset for next interval
        }
    }

    fun searchPlaces(query: String) {
        // A blank query clears the results without a request.
        if (query.isBlank()) {
            _searchResults.value = emptyList()
            return
        }

        // Each call launches its own request and no earlier one is cancelled, so the results come
        // from whichever request finishes last.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSearching = true)

            val result = mapRepository.searchPlaces(query)
            result.fold(
                onSuccess = { places ->
                    _searchResults.value = places
                    _uiState.value = _uiState.value.copy(isSearching = false, error = null)
                },
                onFailure = { error ->
                    _uiState.value = _uiState.value.copy(
                        isSearching = false,
                        error = error.message ?: "Search failed"
                    )
                }
            )
        }
    }

    fun selectSearchResult(result: SearchResult) {
        // Choosing a result empties the list, so the suggestions close and the place becomes the
        // selection.
        _searchResults.value = emptyList()
        _uiState.value = _uiState.value.copy(
            selectedPlace = result
        )
    }

    fun clearSearch() {
        _searchResults.value = emptyList()
        // Clears the results and the selected place, and turns off the searching flag.
        _uiState.value = _uiState.value.copy(isSearching = false, selectedPlace = null)
    }

    /**
     * A failure leaves currentAddress as it was and does not set error.
     */
    private fun reverseGeocode(latitude: Double, longitude: Double) {
        viewModelScope.launch {
            val result = mapRepository.reverseGeocode(latitude, longitude)
            result.fold(
                onSuccess = { searchResult ->
                    _uiState.value = _uiState.value.copy(
                        currentAddress = searchResult.displayName
                    )
                },
                onFailure = { /* Silently fail reverse geocoding */ }
            )
        }
    }

    fun changeRouteProfile(profile: String) {
        // The profile is stored even when no route can be computed yet, so the next
        // recalculateIfReady uses it.
        _uiState.value = _uiState.value.copy(routeProfile = profile)
        val source = _uiState.value.source
        val destination = _uiState.value.destination
        if (source != null && destination != null) {
            calculateRoute(source.first, source.second, destination.first, destination.second, profile)
        }
    }

    fun setSource(result: SearchResult) {
        // Any change of endpoint recalculates at once if the other endpoint is already known.
        _uiState.value = _uiState.value.copy(
            source = Pair(result.latitude, result.longitude),
            sourceName = result.name
        )
        recalculateIfReady()
    }

    fun setDestination(result: SearchResult) {
        // The destination also becomes selectedPlace, whose name saveCurrentRoute uses as
        // destName, and it opens directions mode.
        _uiState.value = _uiState.value.copy(
            destination = Pair(result.latitude, result.longitude),
            selectedPlace = result,
            directionsMode = true
        )
        recalculateIfReady()
    }

    fun setSourceToCurrentLocation() {
        // Without a fix this does nothing. sourceName is cleared so the UI does not keep a
        // searched place's name.
        val location = _currentLocation.value ?: return
        _uiState.value = _uiState.value.copy(
            source = Pair(location.latitude, location.longitude),
            sourceName = null
        )
        recalculateIfReady()
    }

    /**
     * Recalculates with the stored profile, and only when both endpoints exist.
     */
    private fun recalculateIfReady() {
        val source = _uiState.value.source
        val destination = _uiState.value.destination
        if (source != null && destination != null) {
            calculateRoute(source.first, source.second, destination.first, destination.second, _uiState.value.routeProfile)
        }
    }

    fun toggle3DMode() {
        _uiState.value = _uiState.value.copy(is3DMode = !_uiState.value.is3DMode)
    }

    /**
     * The service decides the new mute state, and uiState mirrors it.
     */
    fun toggleTtsMute(): Boolean {
        val muted = ttsService.toggleMute()
        _uiState.value = _uiState.value.copy(isTtsMuted = muted)
        return muted
    }

    fun toggleOverviewMode() {
        // Overview mode and follow mode are kept opposite. Entering the overview stops following,
        // and leaving it resumes.
        val enteringOverview = !_uiState.value.isOverviewMode
        _uiState.value = _uiState.value.copy(
            isOverviewMode = enteringOverview,
            followUser = !enteringOverview // stop following in overview, resume when exiting
        )
    }

    // --- Server Navigation Session ---

    private fun startServerNavigationSession() {
        // Both endpoints are required. Without them no server session starts, so the position loop
        // never runs.
        val source = _uiState.value.source ?: return
        val destination = _uiState.value.destination ?: return

        viewModelScope.launch {
            val result = mapRepository.startNavigationSession(
                NavigationStartRequest(
                    originLat = source.first,
                    originLon = source.second,
                    destLat = destination.first,
                    destLon = destination.second,
                    profile = _uiState.value.routeProfile
                )
            )
            // The id is stored before the loop starts, so stopping or arriving can end the
            // session. A failure is only logged, and local navigation continues.
            result.onSuccess { session ->
                navigationSessionId = session.sessionId
                startPositionUpdates(session.sessionId)
            }
            result.onFailure { error ->
                Log.w(TAG, "Failed to start server navigation session", error)
            }
        }
    }

    private fun startPositionUpdates(sessionId: String) {
        navigationSessionJob?.cancel()
        // The first report goes out immediately. isNavigating is checked at the top of each pass,
        // so the loop also ends by itself after navigation stops.
        navigationSessionJob = viewModelScope.launch {
            while (_uiState.value.isNavigating) {
                val location = _currentLocation.value
                // With no fix, the pass skips the report but still waits the full interval.
                if (location != null) {
                    val result = mapRepository.updateNavigationPosition(
                        NavigationPositionUpdate(
                            sessionId = sessionId,
                            latitude = location.latitude,
                            longitude = location.longitude,
                            speed = location.speed,
                            bearing = location.bearing,
                            accuracy = location.accuracy
                        )
                    )
                    // A failed report is ignored. A successful one replaces the traffic and camera
                    // lists only for the fields the server returns, and null fields keep the
                    // current lists.
                    result.onSuccess { update ->
                        // Update traffic/alerts from response
                        update.trafficAlerts?.let { _trafficIncidents.value = it }
                        update.speedCameras?.let { _speedCameras.value = it }

                        // Server-side reroute
                        val newRoute = update.reroute
                        // A server reroute swaps the route and cached geometry. Unlike
                        // triggerReroute, it leaves isRerouting, alternatives and the distance and
                        // time summary unchanged.
                        if (newRoute != null) {
                            _route.value = newRoute
                            newRoute.paths.firstOrNull()?.let { path ->
                                cacheRouteGeometry(path)
                                _uiState.value = _uiState.value.copy(
                                    currentInstruction = routeInstructions.firstOrNull(),
                                    nextInstruction = routeInstructions.getOrNull(1),
                                    currentInstructionIndex = 0
                                )
                            }
                        }
                    }
                }
                delay(POSITION_UPDATE_INTERVAL)
            }
        }
    }

    // --- Traffic & Camera Data ---

    private fun startTrafficRefresh() {
        trafficRefreshJob?.cancel()
        // The loop checks isNavigating, then waits before fetching. A stop during the wait is
        // caught by cancellation or by the next check.
        trafficRefreshJob = viewModelScope.launch {
            while (_uiState.value.isNavigating) {
                delay(TRAFFIC_FETCH_INTERVAL)
                _currentLocation.value?.let { location ->
                    fetchNearbyTraffic(location.latitude, location.longitude)
                    fetchNearbySpeedCameras(location.latitude, location.longitude)
                }
            }
        }
    }

    fun toggleTrafficLayer() {
        // Showing the layer fetches once around the last fix, if there is one. Hiding it empties
        // the incident list.
        val show = !_uiState.value.showTrafficLayer
        _uiState.value = _uiState.value.copy(showTrafficLayer = show)
        if (show) {
            _currentLocation.value?.let { location ->
                fetchNearbyTraffic(location.latitude, location.longitude)
            }
        } else {
            _trafficIncidents.value = emptyList()
        }
    }

    private fun fetchNearbyTraffic(lat: Double, lon: Double) {
        // A failed fetch keeps the last incident list.
        viewModelScope.launch {
            val result = mapRepository.getNearbyTraffic(lat, lon)
            result.onSuccess { incidents ->
                _trafficIncidents.value = incidents
            }
        }
    }

    fun reportTrafficIncident(reportType: String, severity: String = "moderate", description: String? = null) {
        // The report is placed at the last known fix, with its bearing as the heading. Without a
        // fix nothing is sent.
        val location = _currentLocation.value ?: return
        viewModelScope.launch {
            val result = mapRepository.reportTrafficIncident(
                TrafficReportRequest(
                    reportType = reportType,
                    severity = severity,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    description = description,
                    heading = location.bearing.toDouble()
                )
            )
            // After a successful report, traffic is reloaded around the reported point and the
            // dialog closes. On failure the dialog stays open and the error is shown.
            result.onSuccess {
                // Refresh traffic after reporting
                fetchNearbyTraffic(location.latitude, location.longitude)
                _uiState.value = _uiState.value.copy(
                    showReportDialog = false
                )
            }
            result.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    error = error.message ?: "Failed to report incident"
                )
            }
        }
    }

    fun showReportDialog() {
        _uiState.value = _uiState.value.copy(
            showReportDialog = true
        )
    }

    fun dismissReportDialog() {
        _uiState.value = _uiState.value.copy(
            showReportDialog = false
        )
    }

    private fun fetchNearbySpeedCameras(lat: Double, lon: Double) {
        viewModelScope.launch {
            // A failed fetch keeps the last camera list.
            val result = mapRepository.getNearbySpeedCameras(lat, lon)
            result.onSuccess { cameras ->
                _speedCameras.value = cameras
            }
        }
    }

    // --- Saved Routes ---

    fun saveCurrentRoute(name: String) {
        // Both endpoints are required. The origin name is taken from currentAddress and the
        // destination name from selectedPlace.
        val source = _uiState.value.source ?: return
        val destination = _uiState.value.destination ?: return

        viewModelScope.launch {
            val result = mapRepository.saveRoute(
                SaveRouteRequest(
                    name = name,
                    originLat = source.first,
                    originLon = source.second,
                    originName = _uiState.value.currentAddress,
                    destLat = destination.first,
                    destLon = destination.second,
                    destName = _uiState.value.selectedPlace?.name,
                    profile = _uiState.value.routeProfile
                )
            )
            result.onSuccess {
                // The saved list is reloaded from the server, so it includes the new entry as the
                // server stores it.
                _uiState.value = _uiState.value.copy(isRouteSaved = true)
                loadSavedRoutes()
            }
            result.onFailure { error ->
                _uiState.value = _uiState.value.copy(
                    error = error.message ?: "Failed to save route"
                )
            }
        }
    }

    fun loadSavedRoutes() {
        viewModelScope.launch {
            val result = mapRepository.getSavedRoutes()
            result.onSuccess { routes ->
                _savedRoutes.value = routes
            }
        }
    }

    /**
     * Only plans the route with the saved profile. Navigation still has to be started separately.
     */
    fun navigateToSavedRoute(route: SavedRoute) {
        calculateRoute(
            sourceLat = route.originLat,
            sourceLon = route.originLon,
            destLat = route.destLat,
            destLon = route.destLon,
            profile = route.profile
        )
    }

    fun deleteSavedRoute(routeId: String) {
        viewModelScope.launch {
            val result = mapRepository.deleteSavedRoute(routeId)
            result.onSuccess {
                // Removes the entry locally after a successful delete instead of reloading the
                // list.
                _savedRoutes.value = _savedRoutes.value.filter { it.id != routeId }
            }
        }
    }

    // --- Device Trackers ---

    fun toggleDeviceTrackers() {
        val show = !_uiState.value.showDeviceTrackers
        // Showing starts polling right away. Hiding stops polling and empties the list.
        _uiState.value = _uiState.value.copy(showDeviceTrackers = show)
        if (show) {
            startDeviceTrackerRefresh()
        } else {
            stopDeviceTrackerRefresh()
            _deviceTrackers.value = emptyList()
        }
    }

    fun startDeviceTrackerRefresh() {
        // Fetches once at once, then every interval. The while(true) loop ends only by
        // cancellation from stopDeviceTrackerRefresh, a restart or onCleared.
        deviceTrackerJob?.cancel()
        fetchDeviceTrackers()
        deviceTrackerJob = viewModelScope.launch {
            while (true) {
                delay(DEVICE_TRACKER_INTERVAL)
                fetchDeviceTrackers()
            }
        }
    }

    fun stopDeviceTrackerRefresh() {
        deviceTrackerJob?.cancel()
        deviceTrackerJob = null
    }

    private fun fetchDeviceTrackers() {
        viewModelScope.launch {
            // A failed fetch keeps the last tracker list.
            val result = mapRepository.getDeviceTrackers()
            result.onSuccess { trackers ->
                _deviceTrackers.value = trackers
            }
        }
    }

    // --- Shared Locations (Friends/Family) ---

    fun toggleSharedLocations() {
        val show = !_uiState.value.showSharedLocations
        // Works like toggleDeviceTrackers, but for locations that other users share.
        _uiState.value = _uiState.value.copy(showSharedLocations = show)
        if (show) {
            startSharedLocationsRefresh()
        } else {
            stopSharedLocationsRefresh()
            _sharedLocations.value = emptyList()
        }
    }

    fun startSharedLocationsRefresh() {
        // Same pattern as the tracker refresh: one immediate fetch, then a fetch every interval
        // until cancelled.
        sharedLocationsJob?.cancel()
        fetchSharedLocations()
        sharedLocationsJob = viewModelScope.launch {
            while (true) {
                delay(DEVICE_TRACKER_INTERVAL)
                fetchSharedLocations()
            }
        }
    }

    private fun stopSharedLocationsRefresh() {
        sharedLocationsJob?.cancel()
        sharedLocationsJob = null
    }

    private fun fetchSharedLocations() {
        viewModelScope.launch {
            // A failed fetch keeps the last list.
            val result = locationSharingRepository.getSharedWithMe()
            result.onSuccess { locations ->
                _sharedLocations.value = locations
            }
        }
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels every loop and the location collector, and releases the TTS engine. The
        // viewModelScope itself is also cancelled when the ViewModel is cleared.
        stopLocationTracking()
        navigationSessionJob?.cancel()
        trafficRefreshJob?.cancel()
        deviceTrackerJob?.cancel()
        sharedLocationsJob?.cancel()
        ttsService.shutdown()
    }
}
