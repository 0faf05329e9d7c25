/*
 * Keeps the merchant screen's state in one StateFlow of MerchantUiState, and every method changes
 * it through update with copy, so each write keeps the other fields. Public calls launch in
 * viewModelScope, wait for a Result from MerchantRepository and fold success or failure into that
 * state. A loaded profile starts the stats and payments loads. Errors stay until clearError is
 * called.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.MerchantProfile
import info.garteria.app2.data.model.MerchantStats
import info.garteria.app2.data.model.PaymentRequest
import info.garteria.app2.repository.MerchantRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MerchantViewModel @Inject constructor(
    private val repository: MerchantRepository
) : ViewModel() {

    /**
     * Only this class writes the mutable flow. Observers get the read-only view below, which
     * always holds the latest snapshot.
     */
    private val _uiState = MutableStateFlow(MerchantUiState())
    val uiState: StateFlow<MerchantUiState> = _uiState.asStateFlow()

    fun loadProfile(walletId: String) {
        viewModelScope.launch {
            // isLoading is raised before the repository call, so observers see the busy state
            // while it runs.
            _uiState.update { it.copy(isLoading = true) }
            repository.getProfile(walletId)
                .onSuccess { profile ->
                    _uiState.update { it.copy(isLoading = false, profile = profile) }
                    // These two loads run as separate coroutines after isLoading is already false,
                    // and neither one touches isLoading, so either may finish first.
                    loadStats(profile.merchantId)
                    loadPayments(profile.merchantId)
                }
                .onFailure { error ->
                    _uiState.update {
                        // A failure keeps any earlier profile and only sets a message, with fixed
                        // text when the exception has none.
                        it.copy(isLoading = false, error = error.message ?: "Failed to load profile")
                    }
                }
        }
    }

    fun register(profile: MerchantProfile) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.register(profile)
                .onSuccess { registered ->
                    _uiState.update { it.copy(isLoading = false, profile = registered) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    fun createPaymentRequest(request: PaymentRequest) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            repository.createPaymentRequest(request)
                .onSuccess { pr ->
                    _uiState.update { it.copy(isLoading = false, paymentRequest = pr) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, error = error.message) }
                }
        }
    }

    /**
     * Runs right away on the caller's thread. A request that is still running can set
     * paymentRequest again when it finishes.
     */
    fun clearPaymentRequest() {
        _uiState.update { it.copy(paymentRequest = null) }
    }

    /**
     * On failure this overwrites any earlier error, so if stats and payments both fail, only the
     * message that lands last remains.
     */
    private fun loadStats(merchantId: String) {
        viewModelScope.launch {
            repository.getStats(merchantId)
                .onSuccess { stats: MerchantStats ->
                    _uiState.update { it.copy(stats = stats) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message ?: "Failed to load stats") }
                }
        }
    }

    private fun loadPayments(merchantId: String) {
        viewModelScope.launch {
            repository.getPayments(merchantId)
                .onSuccess { payments ->
                    _uiState.update { it.copy(payments = payments) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(error = error.message ?: "Failed to load payments") }
                }
        }
    }

    /**
     * No load clears the error, so the UI calls this once it has shown the message.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
