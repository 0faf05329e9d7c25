package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.garteria.app2.data.model.CreateExpenseRequest
import info.garteria.app2.repository.VehicleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleViewModel : ViewModel() {

    private val repository = VehicleRepository()

    /**
     * update applies each change atomically, so concurrent coroutines editing different fields
     * don't overwrite each other.
     */
    private val _uiState = MutableStateFlow<VehicleUiState>(VehicleUiState())
    fun loadAlertHistory(vehicleId: String, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            // A failed load leaves the previous history in state and sets no error message.
            repository.listAlertHistory(vehicleId, from, to)
                .onSuccess { history ->
                    _uiState.update { it.copy(alertHistory = history) }
                }
        }
    }

    fun ackAlert(alertId: String) {
        // With no current vehicle id, the call returns without sending a request or reporting an
        // error.
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            // On success the history reloads without from/to, so any earlier date range is
            // dropped.
            repository.ackAlert(id, alertId)
                .onSuccess {
                    // Refresh history after acknowledgment
                    loadAlertHistory(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun loadExpenses(vehicleId: String, category: String? = null, from: String? = null, to: String? = null) {
        viewModelScope.launch {
            repository.listExpenses(vehicleId, category, from, to)
                .onSuccess { list ->
                    _uiState.update { it.copy(expenses = list) }
                }
        }
    }

    fun createExpense(request: CreateExpenseRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.createExpense(id, request)
                .onSuccess {
                    // Refresh expenses list, also summary
                    loadExpenses(id)
                    // The list and summary reloads run as separate coroutines, so either may
                    // finish first.
                    loadExpenseSummary(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun updateExpense(eId: String, request: CreateExpenseRequest) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.updateExpense(id, eId, request)
                .onSuccess {
                    // This reload passes no category or dates, so any earlier filter is dropped.
                    loadExpenses(id)
                    loadExpenseSummary(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }

    fun deleteExpense(eId: String) {
        val id = getVehicleId() ?: return
        viewModelScope.launch {
            repository.deleteExpense(id, eId)
                .onSuccess {
                    loadExpenses(id)
                    loadExpenseSummary(id)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(errorMessage = e.message) }
                }
        }
    }
}
