package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateInspectionRequest
import info.garteria.app2.data.model.CreateInsuranceRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Loads and changes the expense summary, insurance and inspection data for a vehicle
// and publishes the results to the UI state.
class VehicleViewModel(
    private val repository: VehicleRepository,
) : ViewModel() {

    /**
     * Each writer changes only its own field through update and copy, so concurrent loads keep the
     * other fields intact.
     */
    private val _uiState = MutableStateFlow(VehicleUiState())

    fun loadExpenseSummary(vehicleId: String, from: String?, to: String?) {
        viewModelScope.launch {
            // Failures are ignored; the previous summary stays on screen.
            repository.getExpenseSummary(vehicleId, from, to)
                .onSuccess { summary -> _uiState.update { it.copy(expenseSummary = summary) } }
        }
    }

    fun loadInsurance(vehicleId: String) {
        viewModelScope.launch {
            // A failed fetch leaves the previous list in place and sets no error.
            repository.listInsurance(vehicleId)
                .onSuccess { list -> _uiState.update { it.copy(insurances = list) } }
        }
    }

    fun createInsurance(request: CreateInsuranceRequest) {
        // Without a vehicle id the call is dropped silently: no request is sent and no error is
        // set.
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the whole list is fetched again rather than patched locally; a failure
            // only records its message in error.
            repository.createInsurance(id, request)
                .onSuccess { loadInsurance(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun updateInsurance(iId: String, request: CreateInsuranceRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateInsurance(id, iId, request)
                .onSuccess { loadInsurance(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun loadInspections(vehicleId: String) {
        viewModelScope.launch {
            repository.listInspections(vehicleId)
                .onSuccess { list -> _uiState.update { it.copy(inspections = list) } }
        }
    }

    fun createInspection(request: CreateInspectionRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createInspection(id, request)
                .onSuccess { loadInspections(id) }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }
}
