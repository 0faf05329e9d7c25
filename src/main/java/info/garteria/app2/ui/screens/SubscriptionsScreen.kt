/*
 * Lists the user's subscriptions, the providers, payment methods and credits in four tabs over one
 * list, with payment history in a dialog. The selected tab, the lists, loading, error and messages
 * all come from the view model's uiState. Every action is a view model call. The only local state
 * is the provider id waiting in the subscribe dialog.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.SubscriptionStatus
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.SubscriptionsViewModel

/**
 * The order fixes the tab indices that the when below relies on: 0 subscriptions, 1 providers, 2
 * payment methods, 3 credits.
 */
private val SUBSCRIPTION_TABS = listOf("Subscriptions", "Providers", "Payment methods", "Credits")

/** Subscriptions: mine (cancel), the providers (subscribe to a tier), payment methods (remove), credits, payments. */
@Composable
fun SubscriptionsScreen(navController: NavController, viewModel: SubscriptionsViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    // The provider id the subscribe dialog is for; null keeps the dialog closed.
    var subscribeTo by remember { mutableStateOf<String?>(null) }

    // The scaffold receives the error with clearError, the loading flag, and loadAll.
    FinanceScaffold("Subscriptions", navController, state.error, state.isLoading, viewModel::clearError, viewModel::loadAll) {
        // The success message stays as a card until OK clears it in the view model.
        state.successMessage?.let { InfoCard(it, emptyList()) { TextButton(onClick = viewModel::clearSuccessMessage) { Text("OK") } } }
        TabRow(selectedTabIndex = state.selectedTab) {
            SUBSCRIPTION_TABS.forEachIndexed { i, label -> Tab(selected = state.selectedTab == i, onClick = { viewModel.setTab(i) }, text = { Text(label) }) }
        }
        // Only loads the transactions; the dialog opens when the view model sets
        // showTransactionHistory.
        TextButton(onClick = viewModel::loadTransactions) { Text("Payment history") }
        LazyColumn {
            // Any index other than 0, 1 or 2, including 3, shows credits.
            when (state.selectedTab) {
                0 -> items(state.subscriptions, key = { it.id }) { sub ->
                    InfoCard("${sub.providerName} · ${sub.tierName}", listOf("Status" to sub.status.name.lowercase(), "Monthly" to "${sub.priceMonthly}")) {
                        // Cancelled subscriptions show no Cancel button; every other status can be
                        // cancelled.
                        if (sub.status != SubscriptionStatus.CANCELLED) TextButton(onClick = { viewModel.cancelSubscription(sub.id) }) { Text("Cancel") }
                    }
                }
                // Providers are shown by id alone, and Subscribe only stores that id to open the
                // dialog.
                1 -> items(state.providers, key = { it.id }) { provider ->
                    InfoCard(provider.id, emptyList()) { TextButton(onClick = { subscribeTo = provider.id }) { Text("Subscribe") } }
                }
                2 -> items(state.paymentMethods, key = { it.id }) { method ->
                    InfoCard(method.displayName, listOf("Type" to method.type.name.lowercase())) {
                        TextButton(onClick = { viewModel.removePaymentMethod(method.id) }) { Text("Remove") }
                    }
                }
                else -> items(state.credits, key = { it.id }) { credit -> InfoCard(credit.id, emptyList()) }
            }
        }
    }

    // The dialog has one field; the lambda destructures the entered values and takes the first as
    // the tier code, clearing subscribeTo before subscribing.
    subscribeTo?.let { provider ->
        InputDialog("Subscribe to $provider", listOf("Plan (tier code)"), "Subscribe", { subscribeTo = null }) { (tier) ->
            subscribeTo = null
            viewModel.subscribe(provider, tier)
        }
    }
    // A missing description leaves the line ending in "· ", and the status is the enum name in
    // lower case.
    if (state.showTransactionHistory) AlertDialog(
        onDismissRequest = viewModel::hideTransactions,
        title = { Text("Payment history") },
        text = {
            if (state.transactions.isEmpty()) EmptyState(title = "No payments")
            else LazyColumn { items(state.transactions, key = { it.id }) { t -> Text("${t.amount} ${t.currency} · ${t.status.name.lowercase()} · ${t.description ?: ""}") } }
        },
        confirmButton = { TextButton(onClick = viewModel::hideTransactions) { Text("Close") } }
    )
}
