package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.network.ProgressionRequest
import info.garteria.app2.network.SiderealChartRequest
import info.garteria.app2.repository.FirmamentRepository
import java.util.Calendar
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class FirmamentViewModel(private val firmamentRepository: FirmamentRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(FirmamentUiState())

    /**
     * Carica il ritorno solare
     */
    fun loadSolarReturn(year: Int? = null) {
        // Returns silently, with no error set, when there is no natal chart or it has no id.
        val currentChart = _uiState.value.natalChart ?: return
        val chartId = currentChart.id ?: return
        // The location is read before launching. Without one, latitude and longitude are sent as
        // null.
        val locationToUse = _uiState.value.observerLocation

        // Calendar.getInstance() uses the device's default time zone, so near the turn of the year
        // this may differ from the UTC year.
        val yearToUse = year ?: Calendar.getInstance().get(Calendar.YEAR)

        viewModelScope.launch {
            firmamentRepository.getSolarReturn(chartId, yearToUse, locationToUse?.latitude, locationToUse?.longitude)
                .onSuccess { solarReturn ->
                    _uiState.update {
                        it.copy(
                            solarReturn = solarReturn
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        // A null error message leaves advancedError null, the same as no error.
                        // Any earlier solarReturn is kept.
                        it.copy(
                            advancedError = error.message
                        )
                    }
                }
        }
    }

    /**
     * Calcola progressioni
     */
    fun calculateProgressions(targetDate: String, type: String = "SECONDARY") {
        val currentChart = _uiState.value.natalChart ?: return
        val chartId = currentChart.id ?: return

        viewModelScope.launch {
            // Both outcomes below reset isLoadingAdvanced to false.
            _uiState.update { it.copy(isLoadingAdvanced = true) }
            val request = ProgressionRequest(
                chartId = chartId,
                targetDate = targetDate,
                progressionType = type
            )

            firmamentRepository.calculateProgressions(request)
                .onSuccess { progressions ->
                    _uiState.update {
                        it.copy(
                            progressions = progressions,
                            isLoadingAdvanced = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            advancedError = error.message,
                            isLoadingAdvanced = false
                        )
                    }
                }
        }
    }

    // ==================== VEDIC FEATURES ====================

    /**
     * Calcola il tema natale siderale (Vedico)
     */
    fun calculateSiderealChart(
        birthDate: String,
        birthTime: String?,
        latitude: Double,
        longitude: Double,
        locationName: String? = null,
        ayanamsa: String = "LAHIRI"
    ) {
        // No natal chart is needed. All input comes from the parameters.
        viewModelScope.launch {
            // Clears the previous error so a stale message is not shown during this request.
            _uiState.update { it.copy(isLoadingAdvanced = true, advancedError = null) }
            val request = SiderealChartRequest(
                birthDate = birthDate,
                birthTime = birthTime,
                latitude = latitude,
                longitude = longitude,
                locationName = locationName,
                ayanamsa = ayanamsa
            )

            firmamentRepository.calculateSiderealChart(request)
                .onSuccess { siderealChart ->
                    _uiState.update {
                        it.copy(
                            siderealChart = siderealChart,
                            isLoadingAdvanced = false
                        )
                    }
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            advancedError = error.message,
                            isLoadingAdvanced = false
                        )
                    }
                }
        }
    }

    /**
     * Carica i dettagli delle Nakshatras
     */
    fun loadNakshatras() {
        viewModelScope.launch {
            // Leaves isLoadingAdvanced untouched. A failure writes to the same advancedError used
            // by the other advanced calls.
            firmamentRepository.getNakshatras()
                .onSuccess { nakshatras ->
                    _uiState.update { it.copy(nakshatras = nakshatras) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(advancedError = error.message) }
                }
        }
    }
}
