package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.AstroSession
import info.garteria.app2.data.model.AstroTarget
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every call runs in viewModelScope, so pending repository calls are cancelled when the ViewModel
 * is cleared.
 */
class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository,
    private val _uiState: MutableStateFlow<FirmamentUiState>,
) : ViewModel() {

    fun loadEquipmentProfiles() {
        viewModelScope.launch {
            // update applies each copy atomically, so parallel loads each set only their own field
            // without overwriting the other. A failure whose message is null leaves error null.
            firmamentRepository.getEquipmentProfiles().fold(
                onSuccess = { profiles -> _uiState.update { it.copy(equipmentProfiles = profiles) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
            )
        }
    }

    fun loadObservationLocations() {
        viewModelScope.launch {
            firmamentRepository.getObservationLocations().fold(
                onSuccess = { locations -> _uiState.update { it.copy(observationLocations = locations) } },
                onFailure = { e -> _uiState.update { it.copy(error = e.message) } },
            )
        }
    }

    fun addAstroSession(session: AstroSession) {
        viewModelScope.launch {
            // The old error is cleared first, so an error shown afterwards belongs to this add.
            // isLoading stays true until either branch resets it.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // On success the sessions are reloaded through loadAstroSessions rather than inserted
            // locally.
            firmamentRepository.addAstroSession(session).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAstroSessions()
                },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
            )
        }
    }

    fun deleteAstroSession(id: String) {
        viewModelScope.launch {
            // No loading flag is set here, and an earlier error stays in place.
            firmamentRepository.deleteAstroSession(id).fold(
                onSuccess = { loadAstroSessions() },
                onFailure = { e -> _uiState.update { it.copy(error = e.message) } }
            )
        }
    }

    fun addAstroTarget(target: AstroTarget) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            firmamentRepository.addAstroTarget(target).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAstroTargets()
                },
                onFailure = { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
            )
        }
    }

}
