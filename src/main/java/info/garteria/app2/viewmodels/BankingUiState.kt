/*
 * Holds one immutable snapshot of the banking screen: a loading flag, five lists of account and
 * payment records, the selected tab and an optional error.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.CryptoInvoice
import info.garteria.app2.data.model.EscrowAccount
import info.garteria.app2.data.model.PayrollConfig
import info.garteria.app2.data.model.TimeLockedVault
import info.garteria.app2.data.model.TreasuryAccount

/**
 * With all defaults, the state shows the treasury tab, empty lists and no error.
 */
data class BankingUiState(
    val isLoading: Boolean = false,
    val treasury: List<TreasuryAccount> = emptyList(),
    val vaults: List<TimeLockedVault> = emptyList(),
    val escrows: List<EscrowAccount> = emptyList(),
    val payrolls: List<PayrollConfig> = emptyList(),
    val invoices: List<CryptoInvoice> = emptyList(),
    val currentTab: BankingTab = BankingTab.TREASURY,
    val error: String? = null
)
