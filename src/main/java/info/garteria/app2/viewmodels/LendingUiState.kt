package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.LendingDeposit
import info.garteria.app2.data.model.LendingPool
import info.garteria.app2.data.model.Loan

/**
 * Lending UI State
 */
data class LendingUiState(
    val isLoading: Boolean = false,
    val pools: List<LendingPool> = emptyList(),
    val deposits: List<LendingDeposit> = emptyList(),
    val loans: List<Loan> = emptyList(),
    val currentTab: LendingTab = LendingTab.SUPPLY,
    val error: String? = null
)
