/*
 * Holds the DEX screen state in one state flow and updates it from repository calls. Pools load at
 * creation, the user picks a pool and an amount, an estimate is fetched, and a swap runs against
 * that estimate. Every change goes through update on the private flow, so observers only read
 * uiState. Changing the pool or the amount clears the estimate, so executeSwap never runs on an
 * estimate made for other inputs.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.DexPool
import info.garteria.app2.data.model.SwapRequest
import info.garteria.app2.repository.DexRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class DexViewModel @Inject constructor(
    private val repository: DexRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DexUiState())
    val uiState: StateFlow<DexUiState> = _uiState.asStateFlow()

    init {
        loadPools()
    }

    fun loadPools() {
        viewModelScope.launch {
            // The loading flag is set before the call and cleared on both outcomes. On success the
            // first pool, or null for an empty list, becomes the selection and replaces any
            // earlier choice.
            _uiState.update { it.copy(isLoading = true) }
            repository.getPools()
                .onSuccess { pools ->
                    _uiState.update { it.copy(isLoading = false, pools = pools, selectedPool = pools.firstOrNull()) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun selectPool(pool: DexPool) {
        _uiState.update { it.copy(selectedPool = pool, swapEstimate = null) }
    }

    fun updateSwapAmount(amount: String) {
        _uiState.update { it.copy(swapAmountIn = amount, swapEstimate = null) }
    }

    fun estimateSwap(walletId: String) {
        // An estimate needs a selected pool and a non-blank amount; otherwise the method returns
        // without touching state.
        val pool = _uiState.value.selectedPool ?: return
        val amount = _uiState.value.swapAmountIn
        if (amount.isBlank()) return
        viewModelScope.launch {
            val req = SwapRequest(
                walletId     = walletId,
                poolId       = pool.poolId,
                tokenIn      = _uiState.value.swapTokenIn,
                amountIn     = amount,
                minAmountOut = "0",
                slippage     = _uiState.value.swapSlippage,
            )
            // If the amount changes while the request is in flight, the result is dropped. For
            // example, an estimate for "10" is discarded once the field reads "12".
            repository.getSwapEstimate(req)
                .onSuccess { est -> _uiState.update { if (it.swapAmountIn != amount) it else it.copy(swapEstimate = est) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message) } }
        }
    }

    fun executeSwap(walletId: String) {
        val pool = _uiState.value.selectedPool ?: return
        // A swap needs a current estimate, and that estimate's amountOut becomes the request's
        // minimum output.
        val est  = _uiState.value.swapEstimate ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val req = SwapRequest(
                walletId     = walletId,
                poolId       = pool.poolId,
                tokenIn      = _uiState.value.swapTokenIn,
                amountIn     = _uiState.value.swapAmountIn,
                minAmountOut = est.amountOut,
                slippage     = _uiState.value.swapSlippage,
            )
            repository.executeSwap(req)
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false, swapEstimate = null, swapAmountIn = "") }
                    // Reloading after success also resets the selection to the first pool.
                    loadPools()
                }
                .onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    fun loadOrders(walletId: String) {
        viewModelScope.launch {
            // Here a failure with no message still stores a text error, while the other handlers
            // may store null.
            repository.getOrders(walletId)
                .onSuccess { orders -> _uiState.update { it.copy(orders = orders) } }
                .onFailure { e -> _uiState.update { it.copy(error = e.message ?: "Failed to load orders") } }
        }
    }

    fun setTab(tab: DexTab) = _uiState.update { it.copy(currentTab = tab) }
    fun clearError() = _uiState.update { it.copy(error = null) }
}
