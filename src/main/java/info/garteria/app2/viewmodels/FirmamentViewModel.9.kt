package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.network.NatalChartRequest
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel : ViewModel() {

    private val repo = FirmamentRepository()

    /**
     * Changes go through update so coroutines finishing in any order keep each other's fields.
     */
    private val _uiState = MutableStateFlow(FirmamentUiState())

    /**
     * Load the Sun Circuit (Magnetic Gates) for the given date, or today,
     * at the observer location.
     */
    fun loadSunCircuit(date: String? = null) {
        // Without an observer location nothing is loaded and no error is set, so callers must set
        // the location first.
        val loc = _uiState.value.observerLocation ?: return
        // Locale.US keeps the digits ASCII whatever the device locale; "today" follows the
        // device's default time zone.
        val d = date ?: java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(System.currentTimeMillis())

        viewModelScope.launch {
            // On failure the previous circuit stays in state beside the new error.
            repo.getSunCircuit(d, loc.latitude, loc.longitude).fold(
                onSuccess = { circuit ->
                    _uiState.update { it.copy(sunCircuit = circuit) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
            )
        }
    }

    /**
     * Load Enochian Gates.
     */
    fun loadEnochGates() {
        viewModelScope.launch {
            repo.getEnochGates().fold(
                onSuccess = { gates ->
                    _uiState.update { it.copy(enochGates = gates) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(error = e.message) }
                }
            )
        }
    }

    /**
     * Load astrology profile for natal chart/transits.
     * Skipped when a profile is already loaded; a failure only clears the loading flag.
     */
    fun loadAstrologyProfile() {
        // A failed load leaves the profile null, so the next call tries again.
        if (_uiState.value.astrologyProfile != null) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingProfile = true) }
            repo.getAstrologyProfile().fold(
                onSuccess = { profile ->
                    _uiState.update { it.copy(astrologyProfile = profile, isLoadingProfile = false) }
                },
                onFailure = {
                    _uiState.update { it.copy(isLoadingProfile = false) }
                }
            )
        }
    }

    /**
     * Calculate natal chart from the stored profile.
     */
    fun calculateNatalChartFromProfile() {
        viewModelScope.launch {
            // Clears any earlier error so a stale message isn't shown while the chart loads or
            // after it succeeds.
            _uiState.update { it.copy(isLoading = true, error = null) }
            val request = NatalChartRequest(
                useStoredProfile = true
            )
            repo.calculateNatalChart(request).fold(
                onSuccess = { chart ->
                    _uiState.update { it.copy(isLoading = false, natalChart = chart) }
                },
                onFailure = { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
            )
        }
    }
}
