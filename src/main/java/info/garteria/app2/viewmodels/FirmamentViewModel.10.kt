package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.network.NatalChartRequest
import info.garteria.app2.network.SiderealChartRequest
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Chart calculations (sidereal, natal, synastry) and transit loading, each of which
// runs in the view model scope and pushes its loading, result or error state into _uiState.
class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FirmamentUiState())

    fun calculateSiderealChartFromProfile(ayanamsa: String) {
        // Calls run independently and share one isLoading flag, so the first to finish sets it
        // false while others may still be running.
        viewModelScope.launch {
            // Clearing error keeps an old failure from showing beside a new chart.
            _uiState.update { it.copy(isLoading = true, error = null) }
            firmamentRepository.calculateSiderealChart(
                SiderealChartRequest(ayanamsa = ayanamsa, useProfile = true)
            )
                .onSuccess { chart ->
                    _uiState.update { it.copy(isLoading = false, siderealChart = chart) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    fun calculateNatalChart(
        birthDate: String,
        birthTime: String?,
        latitude: Double,
        longitude: Double,
        locationName: String? = null,
        houseSystem: String = "PLACIDUS"
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            val request = NatalChartRequest(
                birthDate = birthDate,
                birthTime = birthTime,
                latitude = latitude,
                longitude = longitude,
                locationName = locationName,
                houseSystem = houseSystem
            )
            firmamentRepository.calculateNatalChart(request)
                .onSuccess { chart ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            natalChart = chart
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // Throwable.message can be null, leaving error null after a failure.
                        it.copy(
                            isLoading = false,
                            error = error.message
                        )
                    }
                }
        }
    }

    fun loadTransits() {
        // Transits need a natal chart already in state; without one this returns silently and sets
        // no loading or error state. The id is read before launching, so the chart present at call
        // time is used.
        val chartId = _uiState.value.natalChart?.id ?: return
        viewModelScope.launch {
            // Unlike the chart calculations, this does not clear error, so an earlier message
            // stays in state even after transits load.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.getTransits(chartId)
                .onSuccess { transitsResult ->
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            transits = transitsResult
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

    fun calculateSynastry(chart1Id: String, chart2Id: String) {
        viewModelScope.launch {
            // Error is not cleared here either; a stale message survives a successful synastry
            // result.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.calculateSynastry(
                info.garteria.app2.network.SynastryRequest(chart1Id, chart2Id)
            ).onSuccess { result ->
                _uiState.update { it.copy(isLoading = false, synastryResult = result) }
            }.onFailure { error ->
                _uiState.update { it.copy(isLoading = false, error = error.message) }
            }
        }
    }

}
