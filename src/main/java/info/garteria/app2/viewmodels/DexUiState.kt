/*
 * Immutable snapshot of a DEX screen's state, combining pool and order data with the swap form's
 * raw inputs and an optional error message.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.DexOrder
import info.garteria.app2.data.model.DexPool
import info.garteria.app2.data.model.SwapEstimate

/**
 * Every field is a val with a default, so updates create a new instance through copy().
 */
data class DexUiState(
    val isLoading: Boolean = false,
    val pools: List<DexPool> = emptyList(),
    val selectedPool: DexPool? = null,
    val swapEstimate: SwapEstimate? = null,
    val orders: List<DexOrder> = emptyList(),
    val currentTab: DexTab = DexTab.SWAP,
    val swapTokenIn: String = "uypc",
    val swapAmountIn: String = "",
    val swapSlippage: Double = 0.01,
    val error: String? = null
)
