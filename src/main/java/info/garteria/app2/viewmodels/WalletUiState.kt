/*
 * Holds one immutable snapshot of the wallet screen: the wallets, the selected wallet with its
 * transactions, contacts and staking data, the active tab, the dialog flags and the send progress.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ChainValidator
import info.garteria.app2.data.model.CryptoWallet
import info.garteria.app2.data.model.Delegation
import info.garteria.app2.data.model.StakingReward
import info.garteria.app2.data.model.WalletContact
import info.garteria.app2.data.model.WalletTransaction

/**
 * Every field has a default, so WalletUiState() is an idle, empty state on the portfolio tab with
 * no dialogs shown. Because all fields are val, each change produces a new instance through
 * copy().
 */
data class WalletUiState(
    val isLoading: Boolean = false,
    val wallets: List<CryptoWallet> = emptyList(),
    val selectedWallet: CryptoWallet? = null,
    val transactions: List<WalletTransaction> = emptyList(),
    val contacts: List<WalletContact> = emptyList(),
    val validators: List<ChainValidator> = emptyList(),
    val delegations: List<Delegation> = emptyList(),
    val rewards: List<StakingReward> = emptyList(),
    val currentTab: WalletTab = WalletTab.PORTFOLIO,
    val error: String? = null,
    val showSendDialog: Boolean = false,
    val showReceiveDialog: Boolean = false,
    val showMnemonicBackupDialog: Boolean = false,
    val mnemonicPhrase: String? = null,
    val sendState: SendState = SendState()
)
