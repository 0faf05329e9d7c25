/*
 * Holds the state of the ionosphere and HF propagation screen and fills it from WeatherRepository.
 * Every loader starts its own coroutine in viewModelScope, awaits one repository call and merges
 * the result or the error message into a single IonosphereUiState. Loading begins in init, and
 * refresh repeats it; selectRegion and loadPropagationForecast start single requests on demand.
 * The screen reads uiState, and every change goes through the private mutable flow.
 */
package info.garteria.app2.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.repository.WeatherRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for Ionosphere and High-Frequency Propagation Dashboard
 * 
 * Manages ionosphere conditions, propagation forecasts, and solar activity data
 */
@HiltViewModel
class IonosphereViewModel @Inject constructor(
    private val repository: WeatherRepository
) : ViewModel() {

    /**
     * Every writer uses update, which retries its copy lambda until it lands on the current value.
     * So concurrent loaders that each change different fields do not overwrite one another's
     * results.
     */
    private val _uiState = MutableStateFlow(IonosphereUiState())
    val uiState: StateFlow<IonosphereUiState> = _uiState.asStateFlow()

    /**
     * Runs once when the ViewModel is created, so data starts loading before the screen first
     * collects uiState.
     */
    init {
        // Load initial data
        loadInitialData()
    }

    private fun loadInitialData() {
        // Each inner launch only calls a loader that starts its own viewModelScope coroutine and
        // returns at once. So the five requests run side by side and can finish in any order. The
        // region is read from the state at this moment.
        viewModelScope.launch {
            // Only loadConditions sets this flag back to false, on success or failure. So
            // isLoading follows the conditions request alone, not the other four.
            _uiState.update { it.copy(isLoading = true) }
            
            // Load ionosphere conditions
            launch { loadConditions(_uiState.value.selectedRegion) }
            
            // Load solar activity
            launch { loadSolarActivity() }
            
            // Load space weather alerts
            launch { loadSpaceWeatherAlerts() }
            
            // Load ionosonde soundings
            launch { loadSoundings() }
            
            // Load transmission log
            launch { loadTransmissionLog() }
        }
    }

    /**
     * Load ionosphere conditions
     */
    fun loadConditions(region: String? = null) {
        viewModelScope.launch {
            // The repository reports success or failure as a Result. fold sends each case to
            // exactly one state update.
            repository.getIonosphereConditions(region).fold(
                onSuccess = { conditions ->
                    _uiState.update { 
                        it.copy(
                            isLoading = false,
                            conditions = conditions
                        ) 
                    }
                },
                onFailure = { error ->
                    _uiState.update { 
                        // error is a single slot: the last failure to arrive overwrites
                        // earlier ones, and a later success never clears it.
                        it.copy(
                            isLoading = false,
                            error = error.message
                        ) 
                    }
                }
            )
        }
    }

    /**
     * Load solar activity data
     */
    fun loadSolarActivity() {
        // This loader, like those for alerts, soundings and the transmission log, changes only its
        // own field or error. It never touches isLoading.
        viewModelScope.launch {
            repository.getSolarActivity().fold(
                onSuccess = { solar ->
                    _uiState.update { it.copy(solarActivity = solar) }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    /**
     * Load space weather alerts
     */
    fun loadSpaceWeatherAlerts() {
        viewModelScope.launch {
            repository.getSpaceWeatherAlerts().fold(
                onSuccess = { alerts ->
                    _uiState.update { it.copy(spaceWeatherAlerts = alerts) }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    /**
     * Load ionosonde soundings
     */
    fun loadSoundings(stationCode: String? = null) {
        // When called from loadInitialData, stationCode is left null and passed to the repository
        // unchanged.
        viewModelScope.launch {
            repository.getIonosphereSoundings(stationCode).fold(
                onSuccess = { soundings ->
                    _uiState.update { it.copy(soundings = soundings) }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    /**
     * Load propagation forecasts for a specific path
     */
    fun loadPropagationForecast(
        fromLat: Double,
        fromLon: Double,
        toLat: Double,
        toLon: Double,
        freq: Double? = null
    ) {
        viewModelScope.launch {
            // This flag is separate from isLoading, so a path request can show progress on its
            // own. Both branches below reset it.
            _uiState.update { it.copy(isPropagationLoading = true) }
            
            // The coordinates and the optional freq are passed on without range checks.
            repository.getPropagationForecasts(fromLat, fromLon, toLat, toLon, freq).fold(
                onSuccess = { forecasts ->
                    _uiState.update { 
                        it.copy(
                            propagationForecasts = forecasts,
                            isPropagationLoading = false
                        ) 
                    }
                },
                onFailure = { error ->
                    _uiState.update { 
                        it.copy(
                            error = error.message,
                            isPropagationLoading = false
                        ) 
                    }
                }
            )
        }
    }

    /**
     * Load transmission log
     */
    fun loadTransmissionLog() {
        viewModelScope.launch {
            repository.getTransmissionLog().fold(
                onSuccess = { log ->
                    _uiState.update { it.copy(transmissionLog = log) }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message) }
                }
            )
        }
    }

    /**
     * Select region filter
     */
    fun selectRegion(region: String?) {
        // The region is stored before the request, so a later refresh reloads the same region. If
        // requests overlap, whichever finishes last sets conditions.
        _uiState.update { it.copy(selectedRegion = region) }
        loadConditions(region)
    }

    /**
     * Refresh all data
     */
    fun refresh() {
        // Earlier requests are not cancelled, so overlapping results land in completion order.
        // Conditions are reloaded for the region that selectedRegion holds.
        loadInitialData()
    }

    /**
     * Clear error
     */
    fun clearError() {
        // Nothing else ever sets error back to null, so a shown error stays until this is called.
        _uiState.update { it.copy(error = null) }
    }
}
