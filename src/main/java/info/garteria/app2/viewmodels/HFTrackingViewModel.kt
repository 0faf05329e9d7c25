/*
 * Keeps the state for tracking HF deliveries as read-only StateFlows and fills them from the
 * repository, refreshing them whenever the WebSocket reports a station position update. Loading
 * the active-delivery list and selecting a delivery both write the shared uiState, so whichever
 * finishes last decides what the screen shows. After a delivery's tracking is fetched, the station
 * ID it carries is used to fetch the position history. The ETA, distance, colour and label helpers
 * read the selected delivery synchronously and return null or a fallback value when nothing is
 * selected.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.DeliveryTracking
import info.garteria.app2.data.model.EndpointPosition
import info.garteria.app2.data.model.PropagationStats
import info.garteria.app2.data.model.PropagationStatus
import info.garteria.app2.data.model.TransmissionMethod
import info.garteria.app2.data.model.WebSocketNotification
import info.garteria.app2.network.WebSocketManager
import info.garteria.app2.repository.HFTrackingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for HF delivery tracking
 * Manages tracking state and real-time position updates
 */
@HiltViewModel
class HFTrackingViewModel @Inject constructor(
    private val repository: HFTrackingRepository,
    private val webSocketManager: WebSocketManager
) : ViewModel() {

    /**
     * Written by loadActiveDeliveries and selectDelivery only; refreshDeliveryTracking and the
     * other loaders never touch it, so background refreshes do not flash a loading state.
     */
    private val _uiState = MutableStateFlow<TrackingUiState>(TrackingUiState.Loading)
    val uiState: StateFlow<TrackingUiState> = _uiState.asStateFlow()

    private val _activeDeliveries = MutableStateFlow<List<DeliveryTracking>>(emptyList())
    val activeDeliveries: StateFlow<List<DeliveryTracking>> = _activeDeliveries.asStateFlow()

    private val _selectedDelivery = MutableStateFlow<DeliveryTracking?>(null)
    val selectedDelivery: StateFlow<DeliveryTracking?> = _selectedDelivery.asStateFlow()

    private val _positionHistory = MutableStateFlow<List<EndpointPosition>>(emptyList())
    val positionHistory: StateFlow<List<EndpointPosition>> = _positionHistory.asStateFlow()

    private val _propagationStats = MutableStateFlow<PropagationStats?>(null)
    val propagationStats: StateFlow<PropagationStats?> = _propagationStats.asStateFlow()

    /**
     * Holds only the latest failure message and stays set until clearError is called.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    init {
        // Listen to WebSocket notifications for real-time updates
        observeWebSocketUpdates()
        // The WebSocket collector is launched before the first load, so an update that arrives
        // during start-up also triggers a reload.
        loadActiveDeliveries()
    }

    /**
     * Observe WebSocket notifications for station position updates
     */
    private fun observeWebSocketUpdates() {
        viewModelScope.launch {
            // This collection runs until viewModelScope is cancelled; notifications of any other
            // type are ignored, and the notification's contents are never read, only its type.
            webSocketManager.notifications.collect { notification ->
                when (notification.type) {
                    "STATION_POSITION_UPDATE" -> {
                        handleStationPositionUpdate(notification)
                    }
                }
            }
        }
    }

    /**
     * Handle real-time position update
     */
    private fun handleStationPositionUpdate(notification: WebSocketNotification) {
        // The two calls below start their own coroutines, so this block ends straight after
        // starting them; repository failures come back through their Result onFailure branches,
        // not through this catch.
        viewModelScope.launch {
            try {
                // Refresh tracking for currently selected delivery
                _selectedDelivery.value?.let { delivery ->
                    refreshDeliveryTracking(delivery.delivery.deliveryId)
                }

                // Refresh active deliveries list
                loadActiveDeliveries()
            } catch (e: Exception) {
                _error.value = "Failed to process position update: ${e.message}"
            }
        }
    }

    /**
     * Load all active deliveries with tracking info
     */
    fun loadActiveDeliveries() {
        viewModelScope.launch {
            // Each call moves the state to Loading first, so a position update moves the screen
            // through Loading before it ends in Empty, Success or Error.
            _uiState.value = TrackingUiState.Loading
            repository.getActiveDeliveries()
                .onSuccess { deliveries ->
                    _activeDeliveries.value = deliveries
                    // An empty list that loaded without error is reported as Empty rather than
                    // Success, for example when there are zero active deliveries.
                    _uiState.value = if (deliveries.isEmpty()) {
                        TrackingUiState.Empty
                    } else {
                        TrackingUiState.Success
                    }
                }
                .onFailure { error ->
                    _error.value = error.message
                    // The message goes to both error and uiState; a throwable with a null message
                    // still gives a non-null Error state.
                    _uiState.value = TrackingUiState.Error(error.message ?: "Unknown error")
                }
        }
    }

    /**
     * Select a delivery for detailed tracking
     */
    fun selectDelivery(deliveryId: String) {
        viewModelScope.launch {
            _uiState.value = TrackingUiState.Loading
            repository.getDeliveryTracking(deliveryId)
                .onSuccess { tracking ->
                    _selectedDelivery.value = tracking
                    _uiState.value = TrackingUiState.Success
                    // History is requested only after tracking succeeds, because the station ID
                    // comes from the tracking result.
                    loadPositionHistory(tracking.station.stationId)
                }
                .onFailure { error ->
                    _error.value = error.message
                    _uiState.value = TrackingUiState.Error(error.message ?: "Unknown error")
                }
        }
    }

    /**
     * Refresh tracking for a specific delivery
     */
    fun refreshDeliveryTracking(deliveryId: String) {
        viewModelScope.launch {
            // Unlike selectDelivery, this leaves uiState alone, and on failure the previously
            // selected tracking stays in place.
            repository.getDeliveryTracking(deliveryId)
                .onSuccess { tracking ->
                    _selectedDelivery.value = tracking
                    loadPositionHistory(tracking.station.stationId)
                }
                .onFailure { error ->
                    _error.value = error.message
                }
        }
    }

    /**
     * Load position history
     */
    private fun loadPositionHistory(stationId: String, hours: Int = 24) {
        // On success the whole history list is replaced; on failure the previous list is kept and
        // only the error message is set.
        viewModelScope.launch {
            repository.getStationPositionHistory(stationId, hours)
                .onSuccess { history ->
                    _positionHistory.value = history
                }
                .onFailure { error ->
                    _error.value = "Failed to load position history: ${error.message}"
                }
        }
    }

    /**
     * Load propagation statistics
     */
    fun loadPropagationStats(hours: Int = 24) {
        viewModelScope.launch {
            // Not called from init, so propagationStats stays null until a caller asks for it, by
            // default covering the last 24 hours.
            repository.getPropagationStats(hours)
                .onSuccess { stats ->
                    _propagationStats.value = stats
                }
                .onFailure { error ->
                    _error.value = "Failed to load propagation stats: ${error.message}"
                }
        }
    }

    /**
     * Clear error message
     */
    fun clearError() {
        _error.value = null
    }

    /**
     * Deselect current delivery
     */
    fun deselectDelivery() {
        _selectedDelivery.value = null
        // History is cleared together with the selection so that the history of a deselected
        // station is not shown.
        _positionHistory.value = emptyList()
    }

    /**
     * Calculate ETA for selected delivery
     */
    fun calculateETA(): Int? {
        // Returns null when no delivery is selected; a missing speed is passed as 0.0, and the
        // repository decides what ETA that gives.
        val delivery = _selectedDelivery.value ?: return null
        return repository.calculateETA(
            delivery.currentPosition.latitude,
            delivery.currentPosition.longitude,
            delivery.delivery.dropoffLatitude,
            delivery.delivery.dropoffLongitude,
            delivery.currentPosition.speed ?: 0.0
        )
    }

    /**
     * Calculate distance to destination
     */
    fun calculateDistanceToDestination(): Double? {
        // Measures from the current reported position to the delivery's dropoff coordinates, or
        // returns null when nothing is selected.
        val delivery = _selectedDelivery.value ?: return null
        return repository.calculateDistance(
            delivery.currentPosition.latitude,
            delivery.currentPosition.longitude,
            delivery.delivery.dropoffLatitude,
            delivery.delivery.dropoffLongitude
        )
    }

    /**
     * Get propagation signal quality color
     */
    fun getPropagationStatusColor(): androidx.compose.ui.graphics.Color {
        // Each status maps to one fixed ARGB colour whose 0xFF prefix makes it fully opaque; both
        // "no selection" and "no status" fall through to the null branch.
        return when (_selectedDelivery.value?.currentPosition?.propagationStatus) {
            PropagationStatus.GOOD -> androidx.compose.ui.graphics.Color(0xFF4CAF50)
            PropagationStatus.DEGRADED -> androidx.compose.ui.graphics.Color(0xFFFFC107)
            PropagationStatus.FAILED -> androidx.compose.ui.graphics.Color(0xFFF44336)
            null -> androidx.compose.ui.graphics.Color(0xFF9E9E9E)
        }
    }

    /**
     * Get transmission method display text
     */
    fun getTransmissionMethodText(): String {
        // Returns "Unknown" both when no delivery is selected and when its current position has no
        // method.
        return when (_selectedDelivery.value?.currentPosition?.method) {
            TransmissionMethod.HF -> "HF Radio (Ionosphere)"
            TransmissionMethod.CELLULAR -> "Cellular Fallback"
            TransmissionMethod.WIFI -> "WiFi Network"
            null -> "Unknown"
        }
    }
}
