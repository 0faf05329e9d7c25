/*
 * Holds the lending screen's state in one StateFlow and fills it from repository calls, each run
 * in its own viewModelScope coroutine. Pools load as soon as the view model is built. Deposit and
 * withdraw reload pools and that wallet's deposits on success, while borrow and repay reload only
 * its loans. Every result is folded into the shared state with update, and no success path clears
 * error, so an error stays until clearError runs.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.LendingActionRequest
import info.garteria.app2.repository.LendingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LendingViewModel @Inject constructor(
    private val repository: LendingRepository
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; callers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(LendingUiState())
    val uiState: StateFlow<LendingUiState> = _uiState.asStateFlow()

    init {
        // Starts the first pool load, so isLoading is true almost from construction.
        loadPools()
    }

    fun loadPools() {
        viewModelScope.launch {
            // update applies copy to the current value atomically, so coroutines running at the
            // same time do not drop each other's field changes.
            _uiState.update { it.copy(isLoading = true) }
            repository.getPools()
                .onSuccess { pools ->
                    _uiState.update { it.copy(isLoading = false, pools = pools) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun loadDeposits(walletId: String) {
        viewModelScope.launch {
            // Unlike loadPools, this never touches isLoading, and a failure whose message is null
            // still yields a non-null error text.
            repository.getDeposits(walletId)
                .onSuccess { deposits ->
                    _uiState.update { it.copy(deposits = deposits) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to load deposits") }
                }
        }
    }

    fun loadLoans(walletId: String) {
        viewModelScope.launch {
            repository.getLoans(walletId)
                .onSuccess { loans ->
                    _uiState.update { it.copy(loans = loans) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to load loans") }
                }
        }
    }

    fun deposit(walletId: String, poolId: String, amount: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The amount string is passed into the request as given; nothing here parses or checks
            // it.
            repository.deposit(LendingActionRequest(walletId = walletId, poolId = poolId, amount = amount))
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    // loadPools and loadDeposits launch their own coroutines, so this block ends
                    // before they finish, and loadPools sets isLoading back to true right after
                    // the line above cleared it.
                    loadPools() // Refresh to show updated data
                    loadDeposits(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun withdraw(walletId: String, poolId: String, amount: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.withdraw(LendingActionRequest(walletId = walletId, poolId = poolId, amount = amount))
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    loadPools()
                    loadDeposits(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun borrow(walletId: String, poolId: String, amount: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.borrow(LendingActionRequest(walletId = walletId, poolId = poolId, amount = amount))
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    // Borrowing refreshes only the wallet's loans; pools and deposits keep their
                    // earlier values.
                    loadLoans(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun repay(walletId: String, poolId: String, amount: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.repay(LendingActionRequest(walletId = walletId, poolId = poolId, amount = amount))
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    loadLoans(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun setTab(tab: LendingTab) {
        // Changes only which tab is current and starts no loading.
        _uiState.update { it.copy(currentTab = tab) }
    }

    fun clearError() {
        // Error is nulled only here, so the UI must call this after showing an error.
        _uiState.update { it.copy(error = null) }
    }
}
