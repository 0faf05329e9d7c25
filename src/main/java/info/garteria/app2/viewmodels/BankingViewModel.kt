/*
 * Holds the banking screen state for one wallet in a single StateFlow and fills it from
 * BankingRepository. loadAll fetches treasury, vaults, escrows, payrolls and invoices in parallel,
 * and each fetch writes its own field. The three create methods post a new record and then call
 * loadAll to refresh. Every change goes through update on the private MutableStateFlow, so
 * concurrent writers each copy the latest state instead of overwriting each other. isLoading and
 * error are shared by all operations, so whichever finishes last decides them.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CryptoInvoice
import info.garteria.app2.data.model.EscrowAccount
import info.garteria.app2.data.model.PayrollConfig
import info.garteria.app2.repository.BankingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

@HiltViewModel
class BankingViewModel @Inject constructor(
    private val repository: BankingRepository
) : ViewModel() {

    /**
     * This is the only writable copy of the state; the UI reads the read-only view exposed below.
     */
    private val _uiState = MutableStateFlow(BankingUiState())
    val uiState: StateFlow<BankingUiState> = _uiState.asStateFlow()

    fun loadAll(walletId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Each load runs as a child of the outer coroutine, so all five requests are in flight
            // at once. A failure only sets error, and the other fields keep their earlier values.
            // If several loads fail, the last message written wins.
            launch {
                repository.getTreasury(walletId)
                    .onSuccess { t -> _uiState.update { it.copy(treasury = t) } }
                    .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load treasury") } }
            }
            launch {
                repository.getVaults(walletId)
                    .onSuccess { v -> _uiState.update { it.copy(vaults = v) } }
                    .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load vaults") } }
            }
            launch {
                repository.getEscrows(walletId)
                    .onSuccess { e -> _uiState.update { it.copy(escrows = e) } }
                    .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load escrows") } }
            }
            launch {
                repository.getPayrolls(walletId)
                    .onSuccess { p -> _uiState.update { it.copy(payrolls = p) } }
                    .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load payrolls") } }
            }
            launch {
                repository.getInvoices(walletId)
                    .onSuccess { i -> _uiState.update { it.copy(invoices = i) } }
                    .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load invoices") } }
            }
            // The loading flag is cleared once all five loads have finished
            coroutineContext.job.children.forEach { it.join() }
            // This runs only after every child has finished, whether it succeeded or failed.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    fun createEscrow(escrow: EscrowAccount, walletId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // On success, isLoading is cleared and then set again by loadAll, so it drops to false
            // briefly before the refresh starts. On failure, error takes the exception message as
            // is, with no fallback text like the one loadAll uses.
            repository.createEscrow(escrow)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAll(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun createInvoice(invoice: CryptoInvoice, walletId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // This follows the same flow as createEscrow: the state is refreshed through loadAll
            // only after the repository call succeeds.
            repository.createInvoice(invoice)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAll(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun createPayroll(payroll: PayrollConfig, walletId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // This follows the same flow as createEscrow, with the same loading and error
            // handling.
            repository.createPayroll(payroll)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false) }
                    loadAll(walletId)
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * This only changes the selected tab and reloads no data.
     */
    fun setTab(tab: BankingTab) { _uiState.update { it.copy(currentTab = tab) } }
    /**
     * This resets error to null and leaves every other field untouched.
     */
    fun clearError() { _uiState.update { it.copy(error = null) } }
}
