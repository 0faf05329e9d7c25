package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.FirmamentRepository
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository,
    private val _uiState: MutableStateFlow<FirmamentUiState>
) : ViewModel() {
    fun loadMoonCalendar(year: Int? = null, month: Int? = null) {
        val cal = java.util.Calendar.getInstance()
        val y = year ?: cal.get(java.util.Calendar.YEAR)
        // Calendar.MONTH counts from 0, so adding 1 gives 1..12: March reads 2 and is sent as 3.
        val m = month ?: (cal.get(java.util.Calendar.MONTH) + 1)
        viewModelScope.launch {
            // Only the moon calendar toggles isLoading. A failure stores e.message, which may be
            // null, and a success never clears an earlier error.
            _uiState.update { it.copy(isLoading = true) }
            firmamentRepository.getMoonCalendar(y, m)
                .onSuccess { moon -> _uiState.update { it.copy(isLoading = false, moonCalendar = moon) } }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message) } }
        }
    }

    fun loadGardeningCalendar(year: Int? = null, month: Int? = null) {
        // Without an observer location this returns silently and sets no error, so the location
        // must be set first.
        val loc = _uiState.value.observerLocation ?: return
        val cal = java.util.Calendar.getInstance()
        val y = year ?: cal.get(java.util.Calendar.YEAR)
        val m = month ?: (cal.get(java.util.Calendar.MONTH) + 1)
        viewModelScope.launch {
            firmamentRepository.getGardeningCalendar(y, m, loc.latitude, loc.longitude)
                .onSuccess { days -> _uiState.update { it.copy(gardeningCalendar = days) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadFishingCalendar(year: Int? = null, month: Int? = null) {
        val loc = _uiState.value.observerLocation ?: return
        val cal = java.util.Calendar.getInstance()
        val y = year ?: cal.get(java.util.Calendar.YEAR)
        val m = month ?: (cal.get(java.util.Calendar.MONTH) + 1)
        viewModelScope.launch {
            firmamentRepository.getFishingCalendar(y, m, loc.latitude, loc.longitude)
                .onSuccess { days -> _uiState.update { it.copy(fishingCalendar = days) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadGoldenHour(date: String? = null) {
        val loc = _uiState.value.observerLocation ?: return
        // Locale.US keeps the digits ASCII whatever the device locale, and the date falls in the
        // device time zone.
        val d = date ?: SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis())
        viewModelScope.launch {
            firmamentRepository.getGoldenHour(d, loc.latitude, loc.longitude)
                .onSuccess { gh -> _uiState.update { it.copy(goldenHour = gh) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
