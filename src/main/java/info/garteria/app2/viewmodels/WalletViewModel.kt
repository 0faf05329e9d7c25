/*
 * Holds the wallet screen's state in one MutableStateFlow of WalletUiState, which it exposes
 * read-only, and drives that state from a wallet repository and a staking repository whose calls
 * return Result values folded into state copies. Each action launches a coroutine in
 * viewModelScope and writes through update, which applies its change atomically, so parallel loads
 * don't drop each other's fields. Creation starts wallets and contacts loading, and a wallet load
 * then loads transactions. Staking data loads only on wallet selection, on the STAKING tab or
 * after a staking action, and every failure writes the one shared error field.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.CryptoWallet
import info.garteria.app2.data.model.DelegateRequest
import info.garteria.app2.data.model.WalletContact
import info.garteria.app2.repository.StakingRepository
import info.garteria.app2.repository.WalletRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class WalletViewModel @Inject constructor(
    private val repository: WalletRepository,
    private val stakingRepository: StakingRepository
) : ViewModel() {

    /**
     * Every public method changes the screen only by copying this state, so a field is lost only
     * if a call overwrites it.
     */
    private val _uiState = MutableStateFlow(WalletUiState())
    val uiState: StateFlow<WalletUiState> = _uiState.asStateFlow()

    /**
     * Loading starts as soon as the view model is created, before any screen collects uiState.
     */
    init { loadInitialData() }

    /**
     * isLoading is cleared only by loadWallets, because loadContacts never touches it; the inner
     * launches return at once since both loaders start their own viewModelScope coroutines.
     */
    private fun loadInitialData() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            launch { loadWallets() }
            launch { loadContacts() }
        }
    }

    // ---- Wallets ----
    fun loadWallets() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            // The selected wallet stays selected if it is still listed, else the wallet flagged
            // isDefault is selected, else the first one. An empty list leaves
            // selectedWallet null and loads no transactions. This path does not load staking data;
            // only selectWallet and the STAKING tab do.
            repository.listWallets().fold(
                onSuccess = { wallets ->
                    val current = _uiState.value.selectedWallet?.let { sel -> wallets.find { it.walletId == sel.walletId } }
                    val default = current ?: wallets.find { it.isDefault } ?: wallets.firstOrNull()
                    _uiState.update { it.copy(isLoading = false, wallets = wallets, selectedWallet = default) }
                    default?.let { loadTransactions(it.walletId) }
                },
                onFailure = { err -> _uiState.update { it.copy(isLoading = false, error = err.message ?: "Failed to load wallets") } }
            )
        }
    }

    /**
     * The wallet becomes selected at once, even before its data arrives, and transactions and
     * staking data then load in separate coroutines whose results may land in any order.
     */
    fun selectWallet(wallet: CryptoWallet) {
        _uiState.update { it.copy(selectedWallet = wallet) }
        loadTransactions(wallet.walletId)
        loadStakingData(wallet.walletId)
    }

    /**
     * After a wallet is created, the backup dialog shows its mnemonic and the list reloads;
     * loadWallets keeps any existing selection, so the new wallet is selected only when none was.
     */
    fun createWallet(name: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            repository.createWallet(name).fold(
                onSuccess = { response ->
                    _uiState.update { it.copy(isLoading = false, showMnemonicBackupDialog = true, mnemonicPhrase = response.mnemonic) }
                    loadWallets()
                },
                onFailure = { err -> _uiState.update { it.copy(isLoading = false, error = err.message ?: "Failed to create wallet") } }
            )
        }
    }

    /**
     * Both closing paths drop the mnemonic from state so the phrase is not kept after its dialog
     * closes.
     */
    fun confirmMnemonicBackup() {
        _uiState.update { it.copy(showMnemonicBackupDialog = false, mnemonicPhrase = null) }
    }

    fun dismissMnemonicBackup() {
        _uiState.update { it.copy(showMnemonicBackupDialog = false, mnemonicPhrase = null) }
    }

    // ---- Transactions ----
    fun loadTransactions(walletId: String) {
        // Only transactions or error change here; isLoading is left as the caller set it.
        viewModelScope.launch {
            repository.getTransactions(walletId).fold(
                onSuccess = { txs -> _uiState.update { it.copy(transactions = txs) } },
                onFailure = { err -> _uiState.update { it.copy(error = err.message ?: "Failed to load transactions") } }
            )
        }
    }

    // ---- Send ----
    fun showSendDialog() { _uiState.update { it.copy(showSendDialog = true, sendState = SendState()) } }
    /**
     * Resetting sendState on close clears both the typed fields and isSending, so the next open
     * starts empty.
     */
    fun hideSendDialog() { _uiState.update { it.copy(showSendDialog = false, sendState = SendState()) } }
    fun showReceiveDialog() { _uiState.update { it.copy(showReceiveDialog = true) } }
    fun hideReceiveDialog() { _uiState.update { it.copy(showReceiveDialog = false) } }

    /**
     * Each field edit copies the nested SendState so the other typed fields and isSending survive.
     */
    fun updateSendAddress(address: String) { _uiState.update { it.copy(sendState = it.sendState.copy(toAddress = address)) } }
    fun updateSendAmount(amount: String) { _uiState.update { it.copy(sendState = it.sendState.copy(amount = amount)) } }
    fun updateSendMemo(memo: String) { _uiState.update { it.copy(sendState = it.sendState.copy(memo = memo)) } }

    /**
     * Returns silently with no error when no wallet is selected or the address or amount is blank;
     * the amount goes to the repository as typed text.
     */
    fun sendTransaction() {
        val wallet = _uiState.value.selectedWallet ?: return
        // The send inputs are read once here, so edits made after the call starts are not sent.
        val state = _uiState.value.sendState
        if (state.toAddress.isBlank() || state.amount.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(sendState = it.sendState.copy(isSending = true)) }
            // A blank memo is sent as null. On success the dialog closes and both transactions and
            // wallets reload to show the new balance. On failure the dialog stays open with its
            // inputs and isSending goes back to false.
            repository.sendTransaction(wallet.walletId, state.toAddress, state.amount, memo = state.memo.ifBlank { null }).fold(
                onSuccess = {
                    _uiState.update { it.copy(showSendDialog = false, sendState = SendState()) }
                    loadTransactions(wallet.walletId)
                    loadWallets()
                },
                onFailure = { err -> _uiState.update { it.copy(error = err.message ?: "Failed to send", sendState = it.sendState.copy(isSending = false)) } }
            )
        }
    }

    // ---- Contacts ----
    fun loadContacts() {
        viewModelScope.launch {
            repository.listContacts().fold(
                onSuccess = { contacts -> _uiState.update { it.copy(contacts = contacts) } },
                onFailure = { err -> _uiState.update { it.copy(error = err.message ?: "Failed to load contacts") } }
            )
        }
    }

    /**
     * On success the whole contact list is reloaded from the repository rather than appended
     * locally.
     */
    fun addContact(contact: WalletContact) {
        viewModelScope.launch {
            repository.addContact(contact).fold(
                onSuccess = { loadContacts() },
                onFailure = { err -> _uiState.update { it.copy(error = err.message) } }
            )
        }
    }

    /**
     * Opens the send dialog with a fresh SendState whose only prefilled field is the contact's
     * address.
     */
    fun sendToContact(contact: WalletContact) {
        _uiState.update { it.copy(showSendDialog = true, sendState = SendState(toAddress = contact.address)) }
    }

    // ---- Staking ----
    fun loadStakingData(walletId: String) {
        // The three loads run as separate children, so one failing does not stop the others. Each
        // writes its own field, and when several fail the last error written is the one shown.
        viewModelScope.launch {
            launch {
                stakingRepository.getValidators().fold(
                    onSuccess = { v -> _uiState.update { it.copy(validators = v) } },
                    onFailure = { err -> _uiState.update { it.copy(error = err.message ?: "Failed to load validators") } }
                )
            }
            launch {
                stakingRepository.getDelegations(walletId).fold(
                    onSuccess = { d -> _uiState.update { it.copy(delegations = d) } },
                    onFailure = { err -> _uiState.update { it.copy(error = err.message ?: "Failed to load delegations") } }
                )
            }
            launch {
                stakingRepository.getRewards(walletId).fold(
                    onSuccess = { r -> _uiState.update { it.copy(rewards = r) } },
                    onFailure = { err -> _uiState.update { it.copy(error = err.message ?: "Failed to load rewards") } }
                )
            }
        }
    }

    /**
     * Does nothing without a selected wallet. On success it reloads staking data for the affected
     * wallet and the wallet list, so balances and delegations reflect the change.
     */
    fun stake(validatorAddress: String, amount: String) {
        val wallet = _uiState.value.selectedWallet ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            stakingRepository.delegate(DelegateRequest(wallet.walletId, validatorAddress, amount)).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadStakingData(wallet.walletId)
                    loadWallets()
                },
                onFailure = { err -> _uiState.update { it.copy(isLoading = false, error = err.message) } }
            )
        }
    }

    /**
     * Follows the same steps as stake, sending the same request shape to undelegate.
     */
    fun unstake(validatorAddress: String, amount: String) {
        val wallet = _uiState.value.selectedWallet ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            stakingRepository.undelegate(DelegateRequest(wallet.walletId, validatorAddress, amount)).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadStakingData(wallet.walletId)
                    loadWallets()
                },
                onFailure = { err -> _uiState.update { it.copy(isLoading = false, error = err.message) } }
            )
        }
    }

    /**
     * Claims for the whole selected wallet, with no validator or amount, then refreshes the way
     * stake does.
     */
    fun claimRewards() {
        val wallet = _uiState.value.selectedWallet ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            stakingRepository.claimRewards(wallet.walletId).fold(
                onSuccess = {
                    _uiState.update { it.copy(isLoading = false) }
                    loadStakingData(wallet.walletId)
                    loadWallets()
                },
                onFailure = { err -> _uiState.update { it.copy(isLoading = false, error = err.message) } }
            )
        }
    }

    // ---- Navigation ----
    fun setTab(tab: WalletTab) {
        // The tab is stored before any loading starts, so the screen switches at once.
        _uiState.update { it.copy(currentTab = tab) }
        when (tab) {
            // Staking data reloads every time this tab is chosen, but only while a wallet is
            // selected.
            WalletTab.STAKING -> _uiState.value.selectedWallet?.let { loadStakingData(it.walletId) }
            else -> {}
        }
    }

    fun clearError() { _uiState.update { it.copy(error = null) } }
    /**
     * Refresh reruns only the initial wallet and contact loads; staking data is not reloaded here.
     */
    fun refresh() { loadInitialData() }
}
