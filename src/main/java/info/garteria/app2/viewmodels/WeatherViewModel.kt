/*
 * Holds one observable WeatherUiState for the weather screens and fills it from WeatherRepository
 * calls, each folded into a success branch that copies data into the state and a failure branch
 * that sets an error or does nothing. Choosing a location, whether from the saved list, a shared
 * link or a refresh, goes through loadWeatherForLocation, which starts six parallel loads. A
 * generation counter lets those six loads drop results that arrive after a newer location load has
 * begun. A separate group of local-station loaders fills their own fields and use the
 * isLocalLoading flag. Building the ViewModel starts the saved-locations and satellite loads
 * straight away.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.AddWeatherLocationRequest
import info.garteria.app2.data.model.DisplayUnit
import info.garteria.app2.data.model.LocalStation
import info.garteria.app2.data.model.UpdateLocationAlertsRequest
import info.garteria.app2.data.model.UserWeatherLocation
import info.garteria.app2.data.model.WeatherStation
import info.garteria.app2.repository.WeatherRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Hilt builds this ViewModel and injects its single repository, which every load method calls.
 */
@HiltViewModel
class WeatherViewModel @Inject constructor(
    private val repository: WeatherRepository
)  : ViewModel() {

    /**
     * Every write goes through update, which applies the copy to the newest value, so the many
     * concurrent coroutines below each change only their own fields and do not undo each other's.
     */
    private val _uiState = MutableStateFlow(WeatherUiState())
    val uiState: StateFlow<WeatherUiState> = _uiState.asStateFlow()

    /** Bumped on each loadWeatherForLocation; results begun under an older value are dropped. */
    private var weatherGeneration = 0

    init {
        // Runs as soon as the ViewModel is created, so the first state emitted already has
        // isLoading set or about to be set.
        loadInitialData()
    }

    private fun loadInitialData() {
        // Each inner launch only calls a function that starts its own viewModelScope coroutine, so
        // this coroutine finishes at once and does not wait for either load.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            
            launch { loadSavedLocations() }
            
            launch { loadSatelliteImages() }
        }
    }

    /**
     * A selection that is still in the list is kept, as the list now holds it (an edit shows, a
     * deleted one is not kept). Otherwise the primary location is chosen, else the first one.
     * displayUnit always follows the primary location, or IMPERIAL when the list is empty, so a
     * reload replaces a unit set by toggleDisplayUnit or setDisplayUnit. isLoading is
     * cleared here only when nothing ends up selected or the request fails. Otherwise the
     * current-weather load clears it.
     */
    fun loadSavedLocations() {
        viewModelScope.launch {
            // A null list is treated as empty. For example, [A, B(isPrimary)] with nothing
            // selected selects B and takes B's unit. [A, B] with no primary selects A. An empty
            // list selects nothing, sets IMPERIAL and ends loading.
            repository.getUserLocations().fold(
                onSuccess = { locations ->
                    val list = locations ?: emptyList()
                    val primary = list.firstOrNull { it.isPrimary } ?: list.firstOrNull()
                    val primaryUnit = primary?.displayUnit ?: DisplayUnit.IMPERIAL
                    _uiState.update { state ->
                        state.copy(
                            savedLocations = list,
                            selectedLocation = state.selectedLocation?.let { selected -> list.firstOrNull { it.id == selected.id } } ?: primary,
                            displayUnit = primaryUnit
                        )
                    }
                    _uiState.value.selectedLocation?.let { loc ->
                        loadWeatherForLocation(loc.lat, loc.lon, loc.stationId)
                    } ?: run { _uiState.update { it.copy(isLoading = false, isRefreshing = false) } }
                },
                onFailure = { error ->
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = error.message ?: "Failed to load saved locations") }
                }
            )
        }
    }

    /**
     * The location's own unit, or IMPERIAL, replaces whatever unit was showing. Then the weather
     * load bumps the generation, so results still pending for the previous location are ignored.
     */
    fun selectLocation(location: UserWeatherLocation) {
        val locationUnit = location.displayUnit ?: DisplayUnit.IMPERIAL
        _uiState.update { it.copy(selectedLocation = location, displayUnit = locationUnit) }
        loadWeatherForLocation(location.lat, location.lon, location.stationId)
    }

    /**
     * Loads by coordinates alone, so stationId is null and selectedLocation stays as it was. Only
     * sharedLocationName marks what is being shown.
     */
    fun loadWeatherForSharedLocation(lat: Double, lon: Double, name: String?) {
        _uiState.update { it.copy(sharedLocationName = name) }
        loadWeatherForLocation(lat, lon)
    }

    /**
     * selectLocation runs first, because loadSavedLocations only launches a coroutine. When the
     * list then arrives, the new location is matched by id, reselected and its weather loaded a
     * second time under a newer generation.
     */
    fun addLocation(request: AddWeatherLocationRequest) {
        viewModelScope.launch {
            repository.addUserLocation(request).fold(
                onSuccess = { newLocation ->
                    loadSavedLocations()
                    selectLocation(newLocation)
                },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message ?: "Failed to add location") }
                }
            )
        }
    }

    /**
     * After a successful update the list reload keeps the same selection by id but shows its new
     * fields. It also resets displayUnit to the primary's unit and reloads weather.
     */
    fun updateLocation(id: String, request: AddWeatherLocationRequest) {
        viewModelScope.launch {
            repository.updateUserLocation(id, request).fold(
                onSuccess = { loadSavedLocations() },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message ?: "Failed to update location") }
                }
            )
        }
    }

    /**
     * If the deleted location was selected, the reload no longer finds its id and falls back to
     * the primary, then the first location, then nothing.
     */
    fun deleteLocation(id: String) {
        viewModelScope.launch {
            repository.deleteUserLocation(id).fold(
                onSuccess = { loadSavedLocations() },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message ?: "Failed to delete location") }
                }
            )
        }
    }

    /**
     * Success is shown only through the list reload. A failure sets error without touching the
     * loading flags.
     */
    fun updateLocationAlerts(id: String, request: UpdateLocationAlertsRequest) {
        viewModelScope.launch {
            repository.updateLocationAlerts(id, request).fold(
                onSuccess = { loadSavedLocations() },
                onFailure = { error ->
                    _uiState.update { it.copy(error = error.message ?: "Failed to update alerts") }
                }
            )
        }
    }

    /**
     * The counter is bumped before launching. Each loader reads it when it starts and applies its
     * result only if it is still equal. For example, loads begun at 3 are dropped once another
     * location bumps it to 4.
     */
    private fun loadWeatherForLocation(lat: Double, lon: Double, stationId: String? = null) {
        weatherGeneration++
        viewModelScope.launch {
            // Only loadCurrentWeather clears isLoading again, so the spinner follows current
            // conditions alone. The other five loads never touch it.
            _uiState.update { it.copy(isLoading = true, error = null) }
            
            launch { loadCurrentWeather(lat, lon, stationId) }
            
            launch { loadHourlyForecast(lat, lon) }
            
            launch { loadDailyForecast(lat, lon) }
            
            launch { loadWeatherAlerts(lat, lon) }
            
            launch { loadRadarData(lat, lon) }
            
            launch { loadNearbyStations(lat, lon) }
        }
    }

    /**
     * Both outcomes clear isLoading and isRefreshing, but only while the generation is still
     * current. A stale failure sets no error.
     */
    internal fun loadCurrentWeather(lat: Double, lon: Double, stationId: String?) {
        val generation = weatherGeneration
        viewModelScope.launch {
            repository.getCurrentWeather(lat, lon, stationId).fold(
                onSuccess = { weather ->
                    if (generation == weatherGeneration) _uiState.update { 
                        it.copy(
                            currentObservation = weather,
                            isLoading = false,
                            isRefreshing = false
                        )
                    }
                },
                onFailure = { error ->
                    if (generation == weatherGeneration) _uiState.update { 
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            error = error.message ?: "Failed to load current weather"
                        )
                    }
                }
            )
        }
    }

    /**
     * A failure is ignored, so the previous location's hourly data stays until a later success
     * replaces it.
     */
    internal fun loadHourlyForecast(lat: Double, lon: Double) {
        val generation = weatherGeneration
        viewModelScope.launch {
            repository.getHourlyForecast(lat, lon).fold(
                onSuccess = { forecast ->
                    if (generation == weatherGeneration) _uiState.update { it.copy(hourlyForecasts = forecast) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Same pattern as the hourly load: a current success replaces dailyForecasts, and a failure
     * leaves the old list.
     */
    private fun loadDailyForecast(lat: Double, lon: Double) {
        val generation = weatherGeneration
        viewModelScope.launch {
            repository.getDailyForecast(lat, lon).fold(
                onSuccess = { forecast ->
                    if (generation == weatherGeneration) _uiState.update { it.copy(dailyForecasts = forecast) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * A failure leaves the previous weatherAlerts in place instead of clearing them.
     */
    private fun loadWeatherAlerts(lat: Double, lon: Double) {
        val generation = weatherGeneration
        viewModelScope.launch {
            repository.getWeatherAlerts(lat, lon).fold(
                onSuccess = { alerts ->
                    if (generation == weatherGeneration) _uiState.update { it.copy(weatherAlerts = alerts) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Kotlin prefers a candidate that needs no default arguments, so the two-argument call in
     * loadWeatherForLocation resolves to this private version, not the public one below.
     */
    private fun loadRadarData(lat: Double, lon: Double) {
        val generation = weatherGeneration
        viewModelScope.launch {
            repository.getRadarData(lat, lon).fold(
                onSuccess = { radar ->
                    if (generation == weatherGeneration) _uiState.update { it.copy(radarData = radar) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Each current success resets selectedStation to the first nearby station, or null for an
     * empty list, replacing any choice made through selectStation.
     */
    private fun loadNearbyStations(lat: Double, lon: Double) {
        val generation = weatherGeneration
        viewModelScope.launch {
            repository.getWeatherStations(lat, lon).fold(
                onSuccess = { stations ->
                    if (generation == weatherGeneration) _uiState.update { 
                        it.copy(
                            nearbyStations = stations,
                            selectedStation = stations.firstOrNull()
                        )
                    }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Has no generation check, so a result that arrives after the location changed still replaces
     * radarData. Callers outside the class reach only this overload.
     */
    fun loadRadarData(lat: Double, lon: Double, product: String? = null) {
        viewModelScope.launch {
            repository.getRadarData(lat, lon, product).fold(
                onSuccess = { radar ->
                    _uiState.update { it.copy(radarData = radar) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Satellite images do not depend on location. A null satellite is passed to the repository
     * unchanged.
     */
    fun loadSatelliteImages(satellite: String? = null) {
        viewModelScope.launch {
            repository.getSatelliteImages(satellite).fold(
                onSuccess = { images ->
                    _uiState.update { it.copy(satelliteImages = images) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * A failure sets error but leaves historyData and the loading flags as they were.
     */
    fun loadWeatherHistory(stationId: String, startDate: String, endDate: String) {
        viewModelScope.launch {
            repository.getWeatherHistory(stationId, startDate, endDate).fold(
                onSuccess = { history ->
                    _uiState.update { it.copy(historyData = history) }
                },
                onFailure = { error ->
                    _uiState.update { 
                        it.copy(error = error.message ?: "Failed to load history")
                    }
                }
            )
        }
    }

    /**
     * The next nearby-stations load for a location overwrites this choice.
     */
    fun selectStation(station: WeatherStation) {
        _uiState.update { it.copy(selectedStation = station) }
    }

    /**
     * The when has no else, so DisplayUnit's entries are exactly these two. The flipped unit lasts
     * only until selectLocation or loadSavedLocations sets the unit again.
     */
    fun toggleDisplayUnit() {
        _uiState.update { 
            it.copy(
                displayUnit = when (it.displayUnit) {
                    DisplayUnit.METRIC -> DisplayUnit.IMPERIAL
                    DisplayUnit.IMPERIAL -> DisplayUnit.METRIC
                }
            )
        }
    }

    fun setDisplayUnit(unit: DisplayUnit) {
        _uiState.update { it.copy(displayUnit = unit) }
    }

    /**
     * Clears only the message. Loading flags and data are untouched.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }

    /**
     * isRefreshing is set first. With a selection, the current-weather load clears it. Without
     * one, loadInitialData reloads the saved locations, which clears it, and also starts a
     * satellite load, so in that branch images are requested twice.
     */
    fun refresh() {
        _uiState.update { it.copy(isRefreshing = true) }
        val loc = _uiState.value.selectedLocation
        if (loc != null) {
            loadWeatherForLocation(loc.lat, loc.lon, loc.stationId)
        } else {
            loadInitialData()
        }
        loadSatelliteImages()
    }

    /**
     * isLocalLoading is cleared on both outcomes. An existing selectedLocalStation is kept as it
     * is, whether or not it appears in the new list.
     */
    fun loadLocalStations() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLocalLoading = true) }
            repository.getLocalStations().fold(
                onSuccess = { stations ->
                    _uiState.update { 
                        it.copy(
                            localStations = stations,
                            selectedLocalStation = it.selectedLocalStation ?: stations.firstOrNull(),
                            isLocalLoading = false
                        )
                    }
                },
                onFailure = { error ->
                    _uiState.update { 
                        it.copy(
                            error = error.message ?: "Failed to load local stations",
                            isLocalLoading = false
                        )
                    }
                }
            )
        }
    }

    /**
     * Sets only the selection. No local data is reloaded for the chosen station.
     */
    fun selectLocalStation(station: LocalStation) {
        _uiState.update { it.copy(selectedLocalStation = station) }
    }

    /**
     * upcoming defaults to true. All three filters are passed to the repository unchanged, and a
     * failure keeps the old passes.
     */
    fun loadLocalPasses(stationId: String? = null, satellite: String? = null, upcoming: Boolean? = true) {
        viewModelScope.launch {
            repository.getLocalPasses(stationId, satellite, upcoming).fold(
                onSuccess = { passes ->
                    _uiState.update { it.copy(predictedPasses = passes) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * A failure is ignored and the previous localCaptures stay.
     */
    fun loadLocalCaptures(stationId: String? = null, satellite: String? = null, daylight: String? = null) {
        viewModelScope.launch {
            repository.getLocalCaptures(stationId, satellite, daylight).fold(
                onSuccess = { captures ->
                    _uiState.update { it.copy(localCaptures = captures) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * On failure the previous selectedCaptureDetail stays in place. Call clearCaptureDetail first
     * if a stale detail must not show.
     */
    fun loadCaptureDetail(captureId: String) {
        // Only a success replaces selectedCaptureDetail.
        viewModelScope.launch {
            repository.getLocalCaptureDetail(captureId).fold(
                onSuccess = { detail ->
                    _uiState.update { it.copy(selectedCaptureDetail = detail) }
                },
                onFailure = { error ->
                    _uiState.update { 
                        it.copy(error = error.message ?: "Failed to load capture")
                    }
                }
            )
        }
    }

    fun clearCaptureDetail() {
        _uiState.update { it.copy(selectedCaptureDetail = null) }
    }

    /**
     * from and to are passed through as given. Null leaves each filter to the repository.
     */
    fun loadLocalObservations(stationId: String? = null, deviceId: String? = null, from: Long? = null, to: Long? = null) {
        viewModelScope.launch {
            repository.getLocalObservations(stationId, deviceId, from, to).fold(
                onSuccess = { observations ->
                    _uiState.update { it.copy(localObservations = observations) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * A failure leaves the previous localDailySummary.
     */
    fun loadLocalDailySummary(stationId: String? = null, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.getLocalDailySummary(stationId, from, to).fold(
                onSuccess = { summaries ->
                    _uiState.update { it.copy(localDailySummary = summaries) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Results go to iotDevices. A failure is ignored.
     */
    fun loadLocalDevices(stationId: String? = null) {
        viewModelScope.launch {
            repository.getLocalDevices(stationId).fold(
                onSuccess = { devices ->
                    _uiState.update { it.copy(iotDevices = devices) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Results go to goesCaptures. Every filter may be null.
     */
    fun loadLocalGoes(stationId: String? = null, satellite: String? = null, channel: String? = null, region: String? = null) {
        viewModelScope.launch {
            repository.getLocalGoes(stationId, satellite, channel, region).fold(
                onSuccess = { goes ->
                    _uiState.update { it.copy(goesCaptures = goes) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * Results go to aiPredictions. A failure keeps the old list.
     */
    fun loadLocalPredictions(stationId: String? = null, type: String? = null) {
        viewModelScope.launch {
            repository.getLocalPredictions(stationId, type).fold(
                onSuccess = { predictions ->
                    _uiState.update { it.copy(aiPredictions = predictions) }
                },
                onFailure = { }
            )
        }
    }

    /**
     * isLocalLoading is cleared as soon as loadLocalStations finishes, whether or not the other
     * seven loads are done. stationId is passed to every loader except loadLocalStations, which
     * takes no filter.
     */
    fun loadAllLocalData(stationId: String? = null) {
        // Sets isLocalLoading before any loader starts. loadLocalStations sets it again and is the
        // only loader that clears it.
        viewModelScope.launch {
            _uiState.update { it.copy(isLocalLoading = true) }
            
            // Each loader starts its own viewModelScope coroutine, so these launches return almost
            // at once and the eight requests run in parallel.
            launch { loadLocalStations() }
            launch { loadLocalPasses(stationId = stationId) }
            launch { loadLocalCaptures(stationId = stationId) }
            launch { loadLocalObservations(stationId = stationId) }
            launch { loadLocalDailySummary(stationId = stationId) }
            launch { loadLocalDevices(stationId) }
            launch { loadLocalGoes(stationId) }
            launch { loadLocalPredictions(stationId = stationId) }
        }
    }
}
