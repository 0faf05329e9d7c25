package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateAccessKeyRequest
import info.garteria.app2.data.model.SendCommandRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel(private val repository: VehicleRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(VehicleUiState())

    /**
     * Telemetry's vehicle takes precedence, then the first listed vehicle. Returns null when
     * neither exists, so commands and key creation are silently dropped.
     */
    private fun getVehicleId(): String? = _uiState.value.telemetry?.vehicle_id
        ?: _uiState.value.vehicles.firstOrNull()?.id

    fun loadLatestTpms(vehicleId: String) {
        viewModelScope.launch {
            // Failures are ignored, so the previous tpms value stays in state.
            repository.getLatestTpms(vehicleId)
                .onSuccess { tpms -> _uiState.update { it.copy(tpms = tpms) } }
        }
    }

    fun loadTpmsHistory(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.getTpmsHistory(vehicleId, from, to)
                .onSuccess { list -> _uiState.update { it.copy(tpmsHistory = list) } }
        }
    }

    fun sendCommand(command: String, params: String? = null) {
        // The id is read once before launching, so the follow-up refresh targets the same vehicle
        // even if state changes meanwhile.
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            // isLoading is cleared on both success and failure; otherwise it would stay true.
            _uiState.update { it.copy(isLoading = true) }
            repository.sendCommand(id, SendCommandRequest(command = command, params = params))
                .onSuccess { cmd ->
                    _uiState.update { it.copy(isLoading = false) }
                    // Refresh commands list
                    loadCommands(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = e.message) }
                }
        }
    }

    /**
     * A null limit is passed to the repository unchanged.
     */
    fun loadCommands(vehicleId: String, limit: Int? = 20) {
        viewModelScope.launch {
            repository.listCommands(vehicleId, limit)
                .onSuccess { cmds -> _uiState.update { it.copy(commands = cmds) } }
        }
    }

    fun loadAccessKeys(vehicleId: String) {
        viewModelScope.launch {
            repository.listKeys(vehicleId)
                .onSuccess { keys -> _uiState.update { it.copy(accessKeys = keys) } }
        }
    }

    fun createAccessKey(request: CreateAccessKeyRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createKey(id, request)
                .onSuccess { key ->
                    // Reload the key list
                    loadAccessKeys(id)
                }
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
        }
    }
}
