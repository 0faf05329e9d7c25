package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.CryptoInvoice
import info.garteria.app2.data.model.EscrowAccount
import info.garteria.app2.data.model.PayrollConfig
import info.garteria.app2.data.model.PayrollRecipient
import info.garteria.app2.viewmodels.BankingTab
import info.garteria.app2.viewmodels.BankingViewModel

/** Banking for the wallet: treasury and vaults, escrows, payrolls, invoices. */
@Composable
fun BankingScreen(navController: NavController, viewModel: BankingViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    var creating by remember { mutableStateOf<BankingTab?>(null) }
    LaunchedEffect(Unit) { viewModel.loadAll(DEFAULT_WALLET) }

    FinanceScaffold("Banking", navController, state.error, state.isLoading, viewModel::clearError, { viewModel.loadAll(DEFAULT_WALLET) }) {
        TabRow(selectedTabIndex = state.currentTab.ordinal) {
            BankingTab.values().forEach { tab ->
                Tab(selected = state.currentTab == tab, onClick = { viewModel.setTab(tab) }, text = { Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }) })
            }
        }
        if (state.currentTab != BankingTab.TREASURY) {
            TextButton(onClick = { creating = state.currentTab }) { Text("New ${state.currentTab.name.lowercase().removeSuffix("s")}") }
        }
        LazyColumn {
            when (state.currentTab) {
                BankingTab.TREASURY -> {
                    items(state.treasury, key = { it.accountId }) { t ->
                        InfoCard(t.name, listOf("Balance" to "${t.balance} ${t.denom}", "Signatures" to "${t.requiredSignatures} of ${t.signers.size}"))
                    }
                    items(state.vaults, key = { it.vaultId }) { v ->
                        InfoCard("Vault ${v.vaultId}", listOf("Amount" to "${v.amount} ${v.denom}", "Beneficiary" to v.beneficiary, "Status" to v.status))
                    }
                }
                BankingTab.ESCROW -> items(state.escrows, key = { it.escrowId }) { e ->
                    InfoCard("Escrow ${e.amount} ${e.denom}", listOf("Seller" to e.seller, "Arbiter" to e.arbiter, "Status" to e.status))
                }
                BankingTab.PAYROLL -> items(state.payrolls, key = { it.payrollId }) { p ->
                    InfoCard(p.name, listOf("Recipients" to "${p.recipients.size}", "Frequency" to p.frequency, "Status" to p.status))
                }
                BankingTab.INVOICES -> items(state.invoices, key = { it.invoiceId }) { i ->
                    InfoCard("Invoice ${i.amount} ${i.denom}", listOf("Payer" to i.payer, "For" to i.description, "Status" to i.status))
                }
            }
        }
    }

    when (creating) {
        BankingTab.ESCROW -> InputDialog("New escrow", listOf("Amount (uypc)", "Seller address", "Arbiter address"), "Create", { creating = null }) { (amount, seller, arbiter) ->
            creating = null
            viewModel.createEscrow(EscrowAccount(escrowId = "", amount = amount, seller = seller, arbiter = arbiter), DEFAULT_WALLET)
        }
        BankingTab.PAYROLL -> InputDialog("New payroll", listOf("Name", "Recipient address", "Amount (uypc)", "Frequency"), "Create", { creating = null },
            initial = listOf("", "", "", "monthly")) { (name, address, amount, frequency) ->
            creating = null
            viewModel.createPayroll(PayrollConfig(payrollId = "", name = name, recipients = listOf(PayrollRecipient(address, amount)), frequency = frequency), DEFAULT_WALLET)
        }
        BankingTab.INVOICES -> InputDialog("New invoice", listOf("Amount (uypc)", "Payer address", "Description"), "Create", { creating = null }) { (amount, payer, description) ->
            creating = null
            viewModel.createInvoice(CryptoInvoice(invoiceId = "", amount = amount, payer = payer, description = description), DEFAULT_WALLET)
        }
        else -> {}
    }
}
