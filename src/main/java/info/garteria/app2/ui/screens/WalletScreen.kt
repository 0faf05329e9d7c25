/*
 * Renders the wallet page from WalletViewModel's ui state. When a wallet is selected it shows a
 * wallet picker, a balance card and send and receive buttons; otherwise it shows an empty state. A
 * tab row below picks which list the LazyColumn shows. The view model owns all data and every
 * action is forwarded to it, while the screen only remembers which of its local dialogs is open.
 * Dialogs are drawn after the scaffold, some driven by local flags (create, add contact, stake)
 * and some by flags in the ui state (mnemonic backup, send, receive).
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.WalletContact
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.WalletTab
import info.garteria.app2.viewmodels.WalletViewModel

/** Wallets: balances, send and receive, contacts, transactions, staking. */
@Composable
fun WalletScreen(navController: NavController, viewModel: WalletViewModel = hiltViewModel()) {
    // Delegating through collectAsState recomposes the screen on each emission, so every read of
    // state below sees the latest snapshot.
    val state by viewModel.uiState.collectAsState()
    // These flags are UI-only and live in remember, so they hold across recompositions but reset
    // when the screen leaves composition.
    var showCreate by remember { mutableStateOf(false) }
    var showAddContact by remember { mutableStateOf(false) }
    var showPicker by remember { mutableStateOf(false) }
    // Null means no stake dialog is open. A non-null pair opens one dialog that carries both the
    // validator's operator address and the chosen action.
    var stakeTarget by remember { mutableStateOf<Pair<String, Boolean>?>(null) } // validator, stake (true) or unstake

    // The error, loading flag, clear-error and refresh handlers are handed to the scaffold, which
    // draws the content lambda below.
    FinanceScaffold("Wallet", navController, state.error, state.isLoading, viewModel::clearError, viewModel::refresh) {
        val wallet = state.selectedWallet
        // Without a selected wallet only the picker, balance card and buttons are replaced; the
        // tab row and lists below still render.
        if (wallet == null) {
            EmptyState(title = "No wallet yet", message = "Create a wallet to hold, send and stake", actionText = "Create wallet", onAction = { showCreate = true })
        } else {
            Box {
                TextButton(onClick = { showPicker = true }) { Text("${wallet.walletName} ▾") }
                DropdownMenu(expanded = showPicker, onDismissRequest = { showPicker = false }) {
                    // Each choice closes the menu before selectWallet, so the dropdown is not left
                    // open once the new wallet loads.
                    state.wallets.forEach { w ->
                        DropdownMenuItem(text = { Text(w.walletName) }, onClick = { showPicker = false; viewModel.selectWallet(w) })
                    }
                    // "New wallet…" sets the same showCreate flag as the empty state's action, so
                    // both paths open the one create dialog.
                    DropdownMenuItem(text = { Text("New wallet…") }, onClick = { showPicker = false; showCreate = true })
                }
            }
            // Only the available amount gets the uypc suffix; staked and rewards are shown exactly
            // as the balance holds them.
            InfoCard(wallet.chainAddress, listOf(
                "Available" to "${wallet.balance.available} uypc", "Staked" to wallet.balance.staked, "Rewards" to wallet.balance.rewards
            ))
            Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = viewModel::showSendDialog) { Text("Send") }
                OutlinedButton(onClick = viewModel::showReceiveDialog) { Text("Receive") }
            }
        }
        // The selected index is the enum ordinal. The tabs are built from WalletTab.values() in
        // the same order, so index and highlighted tab always agree.
        TabRow(selectedTabIndex = state.currentTab.ordinal) {
            // Each label is the enum name lowercased with its first letter raised, e.g.
            // TRANSACTIONS becomes "Transactions".
            WalletTab.values().forEach { tab ->
                Tab(selected = state.currentTab == tab, onClick = { viewModel.setTab(tab) }, text = { Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }) })
            }
        }
        LazyColumn {
            when (state.currentTab) {
                WalletTab.PORTFOLIO -> {
                    item { TextButton(onClick = { showAddContact = true }) { Text("Add contact") } }
                    // Contact ids are the LazyColumn keys, and LazyColumn rejects duplicate keys,
                    // so ids must be unique within the list.
                    items(state.contacts, key = { it.id }) { contact ->
                        InfoCard(contact.name, listOf("Address" to contact.address)) {
                            TextButton(onClick = { viewModel.sendToContact(contact) }) { Text("Send to ${contact.name}") }
                        }
                    }
                }
                // Transactions are keyed by txHash, which carries the same uniqueness rule as
                // contact ids.
                WalletTab.TRANSACTIONS -> items(state.transactions, key = { it.txHash }) { tx ->
                    val incoming = tx.recipient == wallet?.chainAddress
                    // A row is incoming only when its recipient equals the selected wallet's
                    // address, e.g. "+100 uypc" with a From line. With no wallet selected, every
                    // row shows "-" and a To line.
                    InfoCard(
                        "${if (incoming) "+" else "-"}${tx.amount} ${tx.denom}",
                        listOf((if (incoming) "From" to tx.sender else "To" to tx.recipient), "Type" to tx.msgType, "Block" to "${tx.height}")
                    )
                }
                WalletTab.STAKING -> {
                    item {
                        // The claim button appears only when rewards exist. Its total parses each
                        // amount as BigDecimal and counts unparsable ones as zero, e.g. "10",
                        // "2.5" and "x" sum to 12.5.
                        if (state.rewards.isNotEmpty()) TextButton(onClick = viewModel::claimRewards) {
                            Text("Claim rewards (${state.rewards.sumOf { it.amount.toBigDecimalOrNull() ?: java.math.BigDecimal.ZERO }} uypc)")
                        }
                    }
                    items(state.validators, key = { it.operatorAddress }) { v ->
                        val delegated = state.delegations.firstOrNull { it.validatorAddress == v.operatorAddress }?.amount ?: "0"
                        // Commission is treated as a fraction: 0.05 becomes 5%, and toInt
                        // truncates, so 0.129 shows as 12%.
                        InfoCard(v.moniker, listOf("Commission" to "${(v.commission * 100).toInt()}%", "Delegated" to delegated)) {
                            Row {
                                // These buttons only set stakeTarget; the amount is asked for in
                                // the dialog at the end of the function.
                                TextButton(onClick = { stakeTarget = v.operatorAddress to true }) { Text("Stake") }
                                TextButton(onClick = { stakeTarget = v.operatorAddress to false }) { Text("Unstake") }
                            }
                        }
                    }
                }
                WalletTab.DAPPS -> item { EmptyState(title = "No dapps connected") }
            }
        }
    }

    // The dialog's values are destructured by position, so the single name matches the single
    // field label. The flag is cleared before createWallet runs.
    if (showCreate) InputDialog("New wallet", listOf("Wallet name"), "Create", { showCreate = false }) { (name) ->
        showCreate = false
        viewModel.createWallet(name)
    }
    // Open while the view model's flag is set. Dismissing and confirming call different view model
    // methods, and a missing phrase shows as empty text.
    if (state.showMnemonicBackupDialog) AlertDialog(
        onDismissRequest = viewModel::dismissMnemonicBackup,
        title = { Text("Back up your recovery phrase") },
        text = { Text(state.mnemonicPhrase ?: "") },
        confirmButton = { TextButton(onClick = viewModel::confirmMnemonicBackup) { Text("I have written it down") } }
    )
    // The fields start from sendState. On submit, all three values are written into the view model
    // before sendTransaction, so that call must come last to see them. The confirm label turns to
    // "Sending…" while isSending, and the dialog stays open until the view model clears
    // showSendDialog.
    if (state.showSendDialog) {
        val send = state.sendState
        InputDialog("Send", listOf("To address", "Amount (uypc)", "Memo"), if (send.isSending) "Sending…" else "Send", viewModel::hideSendDialog,
            initial = listOf(send.toAddress, send.amount, send.memo)) { (to, amount, memo) ->
            viewModel.updateSendAddress(to)
            viewModel.updateSendAmount(amount)
            viewModel.updateSendMemo(memo)
            viewModel.sendTransaction()
        }
    }
    // Shows the selected wallet's address; both dismissing and Done call hideReceiveDialog.
    if (state.showReceiveDialog) AlertDialog(
        onDismissRequest = viewModel::hideReceiveDialog,
        title = { Text("Receive") },
        text = { Text(state.selectedWallet?.chainAddress ?: "") },
        confirmButton = { TextButton(onClick = viewModel::hideReceiveDialog) { Text("Done") } }
    )
    // Name and address are destructured in the order of the field labels. The dialog closes before
    // the contact is handed to addContact.
    if (showAddContact) InputDialog("Add contact", listOf("Name", "Address"), "Add", { showAddContact = false }) { (name, address) ->
        showAddContact = false
        viewModel.addContact(WalletContact(id = "", name = name, address = address))
    }
    // Destructures the pair into validator and action; titles and button labels follow the
    // Boolean.
    stakeTarget?.let { (validator, stake) ->
        InputDialog(if (stake) "Stake" else "Unstake", listOf("Amount (uypc)"), if (stake) "Stake" else "Unstake", { stakeTarget = null }) { (amount) ->
            stakeTarget = null
            // stakeTarget is cleared first, then the typed amount string goes to stake or unstake
            // for that validator.
            if (stake) viewModel.stake(validator, amount) else viewModel.unstake(validator, amount)
        }
    }
}
