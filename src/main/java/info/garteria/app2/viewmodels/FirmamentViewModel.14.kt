package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Loaders that fetch the astronomy picture, near-Earth objects, firmament events,
// astronomy sessions and astronomy targets, and push each result into the UI state.
class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {

    /**
     * Each loader copies only its own fields through update, which retries on concurrent writes,
     * so parallel loads keep each other's results.
     */
    private val _uiState = MutableStateFlow(FirmamentUiState())

    /** Загрузка APOD */
    fun loadApod(date: String? = null) {
        // Overlapping calls are not deduplicated; they run concurrently and the last to finish
        // wins.
        viewModelScope.launch {
            // Failure is dropped here, so the previous apod stays in state and error is not set.
            firmamentRepository.getApod(date)
                .onSuccess { apod ->
                    _uiState.update { it.copy(apod = apod) }
                }
        }
    }

    /** Загрузка NEO */
    fun loadNearEarthObjects(hazardousOnly: Boolean = false) {
        viewModelScope.launch {
            firmamentRepository.getNeo(hazardousOnly = hazardousOnly)
                .onSuccess { neos ->
                    _uiState.update { it.copy(nearEarthObjects = neos) }
                }
        }
    }

    /** Загрузка событий небосвода */
    fun loadFirmamentEvents(type: String? = null, limit: Int = 20) {
        viewModelScope.launch {
            firmamentRepository.getFirmamentEvents(type = type, limit = limit)
                .onSuccess { events ->
                    _uiState.update { it.copy(firmamentEvents = events) }
                }
        }
    }

    /** Загрузка наблюдательных сессий */
    fun loadAstroSessions() {
        viewModelScope.launch {
            // Only session loading sets isLoading, and both success and failure reset it.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.getAstroSessions()
                .onSuccess { sessions ->
                    _uiState.update { it.copy(isLoading = false, astroSessions = sessions) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /** Загрузка топ-целей для наблюдения */
    fun loadAstroTargets() {
        viewModelScope.launch {
            firmamentRepository.getAstroTargets()
                .onSuccess { targets ->
                    _uiState.update { it.copy(astroTargets = targets) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
        }
    }

}
