package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.repository.FirmamentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirmamentViewModel(
    private val firmamentRepository: FirmamentRepository,
    private val _uiState: MutableStateFlow<FirmamentUiState>
) : ViewModel() {

    // Uses the natal chart id when there is one, otherwise falls back to the sidereal chart.
    fun loadDashas(system: String) {
        // Both ids are read once, before launching, so a chart change afterwards doesn't redirect
        // this request. If neither chart is present, it returns silently and sets no error.
        val chartId = _uiState.value.natalChart?.id ?: (_uiState.value.siderealChart ?: return).chartId
        viewModelScope.launch {
            // A failure only sets error. Earlier dashas stay in place, and a later success doesn't
            // clear the error.
            firmamentRepository.getDashas(chartId, system).fold(
                onSuccess = {
                    _uiState.update { s -> s.copy(dashas = it) }
                },
                onFailure = { e ->
                    _uiState.update { s -> s.copy(error = e.message) }
                }
            )
        }
    }

    fun loadDivisionalCharts() {
        // Without a sidereal chart this is a silent no-op. The same applies to the yoga and
        // ashtakavarga loaders.
        val chartId = _uiState.value.siderealChart?.chartId ?: return
        viewModelScope.launch {
            firmamentRepository.getDivisionalCharts(chartId).fold(
                onSuccess = { _uiState.update { s -> s.copy(divisionalCharts = it) } },
                onFailure = { e -> _uiState.update { s -> s.copy(error = e.message) } }
            )
        }
    }

    fun loadYogas() {
        val chartId = _uiState.value.siderealChart?.chartId ?: return
        viewModelScope.launch {
            firmamentRepository.getYogas(chartId).fold(
                onSuccess = { _uiState.update { s -> s.copy(yogas = it) } },
                onFailure = { e -> _uiState.update { s -> s.copy(error = e.message) } }
            )
        }
    }

    fun loadAshtakavarga() {
        val chartId = _uiState.value.siderealChart?.chartId ?: return
        viewModelScope.launch {
            firmamentRepository.getAshtakavarga(chartId).fold(
                onSuccess = { _uiState.update { s -> s.copy(ashtakavarga = it) } },
                onFailure = { e -> _uiState.update { s -> s.copy(error = e.message) } }
            )
        }
    }

}
