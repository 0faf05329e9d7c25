/*
 * Lists governance proposals as cards. Tapping a card selects it, and the selected proposal then
 * shows at the top with its full tally, vote buttons, a deposit action and Close. Every vote,
 * deposit and my-votes lookup uses DEFAULT_WALLET. The deposit dialog is drawn outside
 * FinanceScaffold and is driven by the local showDeposit flag together with the current selection.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.viewmodels.GovernanceViewModel

/** Governance: proposals with their tally, vote and deposit on one, and my votes. */
@Composable
fun GovernanceScreen(navController: NavController, viewModel: GovernanceViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    var showDeposit by remember { mutableStateOf(false) }
    // Keyed on the proposals list, so my votes reload on the first composition and again whenever
    // state.proposals becomes a different list.
    LaunchedEffect(state.proposals) { viewModel.loadMyVotes(DEFAULT_WALLET) }

    FinanceScaffold("Governance", navController, state.error, state.isLoading, viewModel::clearError, viewModel::loadProposals) {
        LazyColumn {
            // The selected proposal as the latest list has it, so a vote's new tally shows.
            state.selectedProposal?.let { chosen ->
                val p = state.proposals.firstOrNull { it.proposalId == chosen.proposalId } ?: chosen
                // This is the option string of my vote on this proposal. When there is none, the
                // card shows "none".
                val mine = state.myVotes.firstOrNull { it.proposalId == p.proposalId }?.option
                item {
                    InfoCard("#${p.proposalId} ${p.title}", listOf(
                        "Status" to p.status, "Yes" to p.yesVotes, "No" to p.noVotes, "Abstain" to p.abstainVotes,
                        "No with veto" to p.vetoVotes, "Deposit" to p.totalDeposit, "My vote" to (mine ?: "none")
                    )) {
                        Text(p.description)
                        Row {
                            // Each pair maps the option value sent to vote to its button label;
                            // "Veto" sends "no_with_veto". A tap votes at once, with no
                            // confirmation.
                            listOf("yes" to "Yes", "no" to "No", "abstain" to "Abstain", "no_with_veto" to "Veto").forEach { (option, label) ->
                                TextButton(onClick = { viewModel.vote(DEFAULT_WALLET, p.proposalId, option) }) { Text(label) }
                            }
                        }
                        Row {
                            // This only raises the flag; the dialog below appears once a proposal
                            // is also selected.
                            TextButton(onClick = { showDeposit = true }) { Text("Deposit") }
                            // Clearing the selection removes the top card and leaves the list as
                            // it was.
                            TextButton(onClick = viewModel::clearSelectedProposal) { Text("Close") }
                        }
                    }
                }
            }
            // Cards are keyed by proposalId. A tap passes this list copy of the proposal to
            // selectProposal.
            items(state.proposals, key = { it.proposalId }) { p ->
                InfoCard("#${p.proposalId} ${p.title}", listOf("Status" to p.status, "Yes / No" to "${p.yesVotes} / ${p.noVotes}"),
                    Modifier.clickable { viewModel.selectProposal(p) })
            }
        }
    }
    // This is copied to a local val because state is a delegated property, and a delegated
    // property cannot be smart-cast to non-null for the dialog's lambda.
    val selected = state.selectedProposal
    // The dialog asks for one field, taken apart as amount and passed on as typed. If the
    // selection is cleared while showDeposit is true, the dialog hides, but the flag stays true
    // until a deposit or dismiss resets it.
    if (showDeposit && selected != null) InputDialog("Deposit", listOf("Amount (uypc)"), "Deposit", { showDeposit = false }) { (amount) ->
        showDeposit = false
        // Uses the proposal selected when the dialog was composed.
        viewModel.deposit(DEFAULT_WALLET, selected.proposalId, amount)
    }
}
