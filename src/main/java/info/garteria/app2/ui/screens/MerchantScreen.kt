/*
 * Drives the merchant flow from MerchantViewModel's state. It loads the profile for
 * DEFAULT_WALLET, offers registration while there is no profile, and otherwise shows the profile,
 * any pending payment request and the payments. A local showRequest flag opens an input dialog
 * that sits outside FinanceScaffold. The dialog's two answers become a PaymentRequest sent to
 * createPaymentRequest.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import info.garteria.app2.data.model.MerchantProfile
import info.garteria.app2.data.model.PaymentRequest
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.MerchantViewModel

/** The merchant profile of the wallet: register, payment requests for payers, the payments. */
@Composable
fun MerchantScreen(navController: NavController, viewModel: MerchantViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    var showRequest by remember { mutableStateOf(false) }
    // LaunchedEffect(Unit) runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadProfile(DEFAULT_WALLET) }

    FinanceScaffold("Merchant", navController, state.error, state.isLoading, viewModel::clearError) {
        val profile = state.profile
        if (profile == null) {
            EmptyState(title = "Not a merchant yet", message = "Register the wallet to take payments", actionText = "Register",
                onAction = { viewModel.register(MerchantProfile(walletId = DEFAULT_WALLET)) })
            // Leaves only the scaffold's content lambda; the dialog code after the scaffold still
            // runs, but it stays hidden because it also needs a profile.
            return@FinanceScaffold
        }
        InfoCard("Merchant ${profile.merchantId}", listOf("Wallet" to profile.walletId)) {
            TextButton(onClick = { showRequest = true }) { Text("New payment request") }
        }
        state.paymentRequest?.let { pr ->
            InfoCard("Show this to the payer", listOf("Amount" to "${pr.amount} ${pr.denom}", "For" to pr.description, "Code" to pr.qrData)) {
                TextButton(onClick = viewModel::clearPaymentRequest) { Text("Clear") }
            }
        }
        LazyColumn {
            // Keys must be unique within a LazyColumn; Compose throws if two payments share a
            // requestId.
            items(state.payments, key = { it.requestId }) { p ->
                InfoCard("${p.amount} ${p.denom}", listOf("For" to p.description, "Status" to p.status))
            }
        }
    }
    // Read again because the earlier val is local to the scaffold lambda; as a local val it
    // smart-casts, so profile.merchantId can be used in the callback.
    val profile = state.profile
    if (showRequest && profile != null) InputDialog("Payment request", listOf("Amount (uypc)", "Description"), "Create", { showRequest = false }) { (amount, description) ->
        showRequest = false
        // requestId goes out empty; merchantId comes from the loaded profile and amount is the
        // text as typed.
        viewModel.createPaymentRequest(PaymentRequest(requestId = "", merchantId = profile.merchantId, amount = amount, description = description))
    }
}
