package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.AstronomicalEventType
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FirmamentUiState())

    fun loadIss() {
        // With no observer location this returns without a request or error; the location is read
        // once, so later changes don't affect a request already sent.
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            // update applies each copy atomically, so concurrent loads keep each other's fields;
            // isLoading is left unchanged here.
            firmamentRepository.getIss(loc.latitude, loc.longitude, loc.elevation)
                .onSuccess { iss -> _uiState.update { it.copy(spaceStation = iss) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load ISS data") } }
        }
    }

    fun loadIssPasses(days: Int = 7) {
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            firmamentRepository.getIssPasses(loc.latitude, loc.longitude, loc.elevation, days)
                .onSuccess { passes -> _uiState.update { it.copy(spaceStationPasses = passes) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load ISS passes") } }
        }
    }

    fun loadEvents(days: Int = 30, types: List<AstronomicalEventType>? = null) {
        // Events can be loaded without a known location
        val loc = _uiState.value.observerLocation

        viewModelScope.launch {
            // The old error is cleared first, so only this call's failure shows.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // Without a location, lat and lon are sent as null.
            firmamentRepository.getEvents(
                lat = loc?.latitude,
                lon = loc?.longitude,
                days = days,
                types = types
            ).onSuccess { events ->
                _uiState.update { it.copy(isLoading = false, events = events) }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoading = false, error = error.message ) }
            }
        }
    }

    fun loadTonightPlan() {
        // Unlike loadEvents, this needs a location.
        val loc = _uiState.value.observerLocation ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            firmamentRepository.getTonightBestObjects(loc.latitude, loc.longitude)
                .onSuccess { plan ->
                    _uiState.update { it.copy(isLoading = false, tonightPlan = plan) }
                }.onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message ) }
                }
        }
    }

}
