package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateAlertRuleRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel : ViewModel() {

    private val repository: VehicleRepository = VehicleRepository()
    /**
     * Writes go through update, which retries the copy atomically, so overlapping loads can each
     * set their own field without losing the other's.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    // ── Geofence events ───────────────────────────────────────────────────────

    /** Load geofence boundary events for the vehicle. */
    fun loadGeofenceEvents(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.listGeofenceEvents(vehicleId, from, to)
                .onSuccess { events -> _uiState.update { it.copy(events = events) } }
        }
    }

    /** Acknowledge a geofence event and refresh the list. */
    fun ackGeofenceEvent(eventId: String) {
        // Without a vehicle id nothing is sent and no error is shown.
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            // The refresh reloads with no from/to bounds, whatever range the list was last loaded
            // with.
            repository.ackGeofenceEvent(vehicleId, eventId)
                .onSuccess { loadGeofenceEvents(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    // ── Alert rules ───────────────────────────────────────────────────────────

    fun loadAlertRules(vehicleId: String) {
        viewModelScope.launch {
            repository.listAlertRules(vehicleId)
                .onSuccess { rules -> _uiState.update { it.copy(rules = rules) } }
        }
    }

    fun createAlertRule(request: CreateAlertRuleRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            // The rule list is reloaded only after the server accepts the change; a null exception
            // message sets errorMessage to null.
            repository.createAlertRule(vehicleId, request)
                .onSuccess { loadAlertRules(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun updateAlertRule(ruleId: String, request: CreateAlertRuleRequest) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateAlertRule(vehicleId, ruleId, request)
                .onSuccess { loadAlertRules(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }

    fun deleteAlertRule(ruleId: String) {
        val vehicleId = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteAlertRule(vehicleId, ruleId)
                .onSuccess { loadAlertRules(vehicleId) }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }
}
