package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateChargeLocationRequest
import info.garteria.app2.data.model.UpdateVehicleSettingsRequest
import info.garteria.app2.data.model.VehicleSoftwareUpdate
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel : ViewModel() {
    private val repository = VehicleRepository.getInstance()

    /**
     * All writes use update { copy(...) }, which swaps the state atomically, so concurrent
     * coroutines do not drop each other's fields.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    // =========================================
    // Software Updates
    // =========================================

    fun loadSoftwareUpdates(vehicleId: String) {
        viewModelScope.launch {
            // On failure the previous list stays in the state and no error is shown.
            repository.listSoftwareUpdates(vehicleId).fold(
                onSuccess = { updates ->
                    _uiState.update { it.copy(softwareUpdates = updates) }
                },
                onFailure = { /* Silent fail */ }
            )
        }
    }

    fun createSoftwareUpdate(update: VehicleSoftwareUpdate) {
        // If there is no vehicle id, nothing is launched and no error is set.
        val vehicleId = getVehicleId() ?: return

        viewModelScope.launch {
            // On success the list is fetched again instead of being edited locally. On failure,
            // error holds error.message, which may be null.
            repository.createSoftwareUpdate(vehicleId, update).fold(
                onSuccess = {
                    loadSoftwareUpdates(vehicleId)
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    // =========================================
    // Charge Locations
    // =========================================

    fun loadChargeLocations() {
        viewModelScope.launch {
            repository.listChargeLocations().fold(
                onSuccess = { locations ->
                    _uiState.update { it.copy(chargeLocations = locations) }
                },
                onFailure = { /* Silent fail */ }
            )
        }
    }

    fun createChargeLocation(request: CreateChargeLocationRequest) {
        viewModelScope.launch {
            repository.createChargeLocation(request).fold(
                onSuccess = {
                    loadChargeLocations()
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    fun deleteChargeLocation(cId: String) {
        viewModelScope.launch {
            // A successful delete is followed by a full reload of the charge locations.
            repository.deleteChargeLocation(cId).fold(
                onSuccess = {
                    loadChargeLocations()
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    // =========================================
    // Activity
    // =========================================

    fun loadActivity(vehicleId: String, from: String? = null, to: String? = null, limit: Int? = 50) {
        // limit defaults to 50. An explicit null is passed on to the repository as is.
        viewModelScope.launch {
            repository.getActivity(vehicleId, from, to, limit).fold(
                onSuccess = { activity ->
                    _uiState.update { it.copy(activity = activity) }
                },
                onFailure = { /* Silent fail */ }
            )
        }
    }

    // =========================================
    // Quick Commands
    // =========================================

    fun lockVehicle() = sendCommand("lock")
    fun unlockVehicle() = sendCommand("unlock")
    fun startEngine() = sendCommand("remote_start")
    fun stopEngine() = sendCommand("remote_stop")
    fun honkHorn() = sendCommand("honk")
    fun flashLights() = sendCommand("flash_lights")
    fun openTrunk() = sendCommand("open_trunk")

    /**
     * tempF is an Int, so it always interpolates into valid JSON. For example, 72 gives
     * {"target_temp_f":72}.
     */
    fun startClimate(tempF: Int) = sendCommand("climate_on", """{"target_temp_f":$tempF}""")
    fun stopClimate() = sendCommand("climate_off")

    /**
     * Each request sets one named field, and the rest keep their constructor defaults.
     */
    fun enableSentryMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(sentryMode = true))
    fun disableSentryMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(sentryMode = false))
    fun enableValetMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(valetMode = true))
    fun disableValetMode() = updateVehicleSettings(UpdateVehicleSettingsRequest(valetMode = false))

}
