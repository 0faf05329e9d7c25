package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.VehicleTrip
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(
    private val repository: VehicleRepository
) : ViewModel() {

    /**
     * Each loader changes only its own fields through update, which reapplies the copy if another
     * coroutine wrote first, so results landing in any order keep each other's fields.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    fun loadTelemetryHistory(
        vehicleId: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = 100
    ) {
        // Earlier launches are not cancelled, so with overlapping calls the request finishing last
        // sets telemetryHistory.
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getTelemetry(vehicleId, from, to, limit)
                .onSuccess { data ->
                    _uiState.update { it.copy(telemetryHistory = data) }
                }
        }
    }

    fun loadTelemetryStats(
        vehicleId: String,
        from: String? = null,
        to: String? = null
    ) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getTelemetryStats(vehicleId, from, to)
                .onSuccess { stats ->
                    _uiState.update { it.copy(telemetryStats = stats) }
                }
        }
    }

    fun loadLatestLocation(vehicleId: String) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getLatestLocation(vehicleId)
                .onSuccess { loc ->
                    _uiState.update { it.copy(latestLocation = loc) }
                }
        }
    }

    fun loadLocations(
        vehicleId: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = 100
    ) {
        viewModelScope.launch {
            // Failures leave the state unchanged.
            repository.getLocations(vehicleId, from, to, limit)
                .onSuccess { locs ->
                    _uiState.update { it.copy(locations = locs) }
                }
        }
    }

    /**
     * Limit defaults to 20 here, against 100 for telemetry and locations; null is passed through
     * to the repository.
     */
    fun loadTrips(
        vehicleId: String,
        from: String? = null,
        to: String? = null,
        limit: Int? = 20
    ) {
        viewModelScope.launch {
            // Set before the request and cleared on both success and failure. errorMessage becomes
            // null when the exception carries no message.
            _uiState.update { it.copy(isLoading = true) }
            repository.listTrips(vehicleId, from, to, limit)
                .onSuccess { trips ->
                    _uiState.update { it.copy(isLoading = false, trips = trips) }
                }.onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * Only stores the trip; nothing is fetched.
     */
    fun selectTrip(trip: VehicleTrip) {
        _uiState.update { it.copy(selectedTrip = trip) }
    }

    fun clearSelectedTrip() {
        _uiState.update { it.copy(selectedTrip = null) }
    }
}
