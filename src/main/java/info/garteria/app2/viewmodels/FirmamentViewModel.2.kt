package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel holding the sky UI state.
 */
class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FirmamentUiState())

    /** Searches the sky database. */
    fun searchObjects(query: String) {
        // A blank query clears the query and results and sends no request.
        if (query.isBlank()) {
            _uiState.update {
                it.copy(
                    searchQuery = "",
                    searchResults = emptyList()
                )
            }
            return
        }

        // The query is stored before the request starts, so the UI shows it at once.
        _uiState.update { it.copy(searchQuery = query) }
        // The location is read before the coroutine starts, so the search uses the observer
        // position as it was when the call was made.
        val location = _uiState.value.observerLocation

        viewModelScope.launch {
            _uiState.update { it.copy(isSearching = true) }

            firmamentRepository.searchObjects(
                query = query,
                limit = 50,
                latitude = location?.latitude,
                longitude = location?.longitude
            )
                .onSuccess { results ->
                    _uiState.update {
                        it.copy(
                            isSearching = false,
                            searchResults = results
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // On failure, only the flag and error change; the previous searchResults
                        // stay in place.
                        it.copy(
                            isSearching = false,
                            error = error.message
                        )
                    }
                }
        }
    }

    /** Loads details for a selected celestial body. */
    fun getObjectDetails(objectId: String) {
        val location = _uiState.value.observerLocation

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            firmamentRepository.getObject(
                objectId = objectId,
                latitude = location?.latitude,
                longitude = location?.longitude
            )
                .onSuccess { obj ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            selectedObject = obj
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // On failure, the previously selected object stays selected.
                        it.copy(
                            isLoading = false,
                            error = error.message
                        )
                    }
                }
        }
    }

    /** Clears the current object selection. */
    fun clearSelectedObject() {
        _uiState.update {
            it.copy(
                selectedObject = null
            )
        }
    }

    /** Loads planet data. */
    fun loadPlanets() {
        // Once planets are non-empty they are never refetched here.
        if (_uiState.value.planets.isNotEmpty()) return
        refreshSkyView()
    }

    /** Loads Sun and Moon data. */
    fun loadSunMoonData() {
        // This refreshes when either the Sun or the Moon data is missing; it skips only when both
        // are present.
        if (_uiState.value.sunData != null && _uiState.value.moonData != null) return
        refreshSkyView()
    }

    /** Loads tracked satellites. */
    fun loadSatellites(category: String? = null, onlyVisible: Boolean = false) {
        // Satellites need coordinates, so with no observer location this returns without loading
        // and without setting an error.
        val location = _uiState.value.observerLocation ?: return

        viewModelScope.launch {
            // The old error is cleared at the start of this load.
            _uiState.update { it.copy(isLoading = true, error = null) }

            firmamentRepository.getSatellites(
                lat = location.latitude,
                lng = location.longitude,
                elevation = location.elevation,
                category = category,
                onlyVisible = onlyVisible
            )
                .onSuccess { satellites ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            satellites = satellites
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = error.message
                        )
                    }
                }
        }
    }

}
