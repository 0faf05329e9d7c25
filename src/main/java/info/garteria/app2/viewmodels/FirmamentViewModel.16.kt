package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.EquipmentProfile
import info.garteria.app2.data.model.ObservationLocation
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FirmamentUiState())

    private fun MutableStateFlow<FirmamentUiState>.updateState(
        transform: FirmamentUiState.() -> FirmamentUiState
    ) {
        // update retries its lambda when another writer changes the value first, so transform may
        // run more than once and must only derive the new state from current.
        this.update { current ->
            with(current) { transform() }
        }
    }

    /**
     * A throwable without a message stores null here, which leaves the state looking the same as
     * having no error.
     */
    private fun MutableStateFlow<FirmamentUiState>.setError(message: String?) {
        updateState { copy(errorMessage = message) }
    }

    /**
     * Starting a save clears any earlier error, so a stale message is not shown beside the new
     * attempt.
     */
    private fun MutableStateFlow<FirmamentUiState>.markEquipmentSaving(loading: Boolean) {
        updateState { copy(isAddingWorkflowItem = loading, errorMessage = null) }
    }

    /**
     * Delete an astronomy target by ID, reloading the target list on success.
     */
    fun deleteAstroTarget(id: String) {
        viewModelScope.launch {
            firmamentRepository.deleteAstroTarget(id)
                .onSuccess { loadAstroTargets() }
                .onFailure { error ->
                    _uiState.setError(error.message)
                }
        }
    }

    // ═══════════════════════════════════════════════════════════
    // Actions — Equipment Profiles & Locations
    // ═══════════════════════════════════════════════════════════

    /**
     * Add a new equipment profile via FirmamentRepository.
     */
    fun addEquipmentProfile(profile: EquipmentProfile) {
        viewModelScope.launch {
            _uiState.markEquipmentSaving(true)
            firmamentRepository.addEquipmentProfile(profile)
                .onSuccess {
                    // The flag covers only the add call; it is cleared before the list reload is
                    // started.
                    _uiState.updateState { copy(isAddingWorkflowItem = false) }
                    loadEquipmentProfiles()
                }
                .onFailure { error ->
                    _uiState.updateState { copy(isAddingWorkflowItem = false, errorMessage = error.message) }
                }
        }
    }

    /**
     * Delete an equipment profile by ID via FirmamentRepository.
     */
    fun deleteEquipmentProfile(id: String) {
        viewModelScope.launch {
            firmamentRepository.deleteEquipmentProfile(id)
                .onSuccess { loadEquipmentProfiles() }
                .onFailure { error ->
                    _uiState.setError(error.message)
                }
        }
    }

    /**
     * Add a new observation location via FirmamentRepository.
     */
    fun addObservationLocation(location: ObservationLocation) {
        viewModelScope.launch {
            // Locations share the same isAddingWorkflowItem flag as equipment profiles, so the two
            // saves cannot be told apart in the state.
            _uiState.markEquipmentSaving(true)
            firmamentRepository.addObservationLocation(location)
                .onSuccess {
                    _uiState.updateState { copy(isAddingWorkflowItem = false) }
                    loadObservationLocations()
                }
                .onFailure { error ->
                    _uiState.updateState { copy(isAddingWorkflowItem = false, errorMessage = error.message) }
                }
        }
    }
}
