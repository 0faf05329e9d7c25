/*
 * Holds one immutable snapshot of everything the map screen needs: progress flags, route endpoints
 * and alternatives, live turn-by-turn progress, speed-limit status, layer toggles and an error
 * message. Being a data class with defaults for every field, a new state is made by copying an old
 * one and changing only some fields.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.RouteInstruction
import info.garteria.app2.data.model.RoutePath
import info.garteria.app2.data.model.SearchResult

/**
 * A bare MapUiState() starts with profile "car", zoom 15.0, user-following and both tracker layers
 * on, and every other flag off. Nothing here keeps selectedRouteIndex within alternatives, or
 * keeps the raw distance values matching their formatted strings.
 */
data class MapUiState(
    val isLoadingLocation: Boolean = false,
    val isCalculatingRoute: Boolean = false,
    val isSearching: Boolean = false,
    val isNavigating: Boolean = false,
    val isRerouting: Boolean = false,
    val source: Pair<Double, Double>? = null,
    val destination: Pair<Double, Double>? = null,
    val distance: String? = null,
    val estimatedTime: String? = null,
    val routeProfile: String = "car",
    val selectedRouteIndex: Int = 0,
    val alternatives: List<RoutePath> = emptyList(),
    val isRouteSaved: Boolean = false,
    val currentAddress: String? = null,
    val sourceName: String? = null,
    val selectedPlace: SearchResult? = null,
    val followUser: Boolean = true,
    val currentBearing: Float = 0f,
    val currentSpeed: Float = 0f,
    val navigationZoom: Double = 15.0,
    val isOverviewMode: Boolean = false,

    // Navigation instructions
    val currentInstruction: RouteInstruction? = null,
    val nextInstruction: RouteInstruction? = null,
    val currentInstructionIndex: Int = 0,
    val distanceToNextTurn: Double = 0.0,
    val distanceToNextTurnFormatted: String? = null,

    // Remaining navigation info
    val remainingDistance: String? = null,
    val remainingTime: String? = null,
    val eta: String? = null,
    val distanceTraveled: Double = 0.0,
    val isTtsMuted: Boolean = false,

    // Speed limit
    val currentSpeedLimitKmh: Int? = null,
    val isOverSpeedLimit: Boolean = false,

    // Layers & Mode
    val showTrafficLayer: Boolean = false,
    val showDeviceTrackers: Boolean = true,
    val showSharedLocations: Boolean = true,
    val showReportDialog: Boolean = false,
    val directionsMode: Boolean = false,
    val is3DMode: Boolean = false,

    val error: String? = null
)
