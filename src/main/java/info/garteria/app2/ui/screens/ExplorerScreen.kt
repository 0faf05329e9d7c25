package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.viewmodels.ExplorerViewModel

/** The chain explorer: stats, latest blocks (paged), a block's, a transaction's or an address's detail, search. */
@Composable
fun ExplorerScreen(navController: NavController, viewModel: ExplorerViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    var query by remember { mutableStateOf("") }
    var page by remember { mutableIntStateOf(0) }
    // A search hit opens what it found.
    LaunchedEffect(state.searchResult) {
        val hit = state.searchResult ?: return@LaunchedEffect
        when (hit["type"]) {
            "block" -> (hit["height"] as? Number)?.let { viewModel.loadBlock(it.toLong()) }
            "transaction" -> (hit["txHash"] as? String)?.let(viewModel::loadTransaction)
            "address" -> (hit["address"] as? String)?.let(viewModel::loadAddress)
        }
    }

    FinanceScaffold("Explorer", navController, state.error, state.isLoading, viewModel::clearError, { viewModel.loadBlocks(page) }) {
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(value = query, onValueChange = { query = it }, label = { Text("Height, tx hash or address") }, singleLine = true, modifier = Modifier.weight(1f))
            TextButton(onClick = { viewModel.search(query) }) { Text("Search") }
        }
        LazyColumn {
            state.stats?.let { s ->
                item { InfoCard("Chain ${s.chainId}", listOf("Height" to "${s.latestHeight}", "Transactions" to "${s.totalTransactions}", "Validators" to "${s.totalValidators}", "Supply" to s.totalSupply)) }
            }
            state.selectedBlock?.let { b ->
                item { InfoCard("Block ${b.height}", listOf("Hash" to b.hash, "Proposer" to b.proposer, "Transactions" to "${b.txCount}")) { TextButton(onClick = viewModel::clearSelection) { Text("Close") } } }
            }
            state.selectedTransaction?.let { t ->
                item { InfoCard("Transaction ${t.txHash.take(12)}…", listOf("Block" to "${t.height}", "From" to t.sender, "Type" to t.msgType, "Amount" to "${t.amount} ${t.denom}", "Status" to t.status)) { TextButton(onClick = viewModel::clearSelection) { Text("Close") } } }
            }
            state.selectedAddress?.let { a ->
                item { InfoCard("Address", listOf("Address" to a.address, "Balance" to "${a.balance} ${a.denom}")) { TextButton(onClick = viewModel::clearSelection) { Text("Close") } } }
            }
            items(state.blocks, key = { it.height }) { b ->
                InfoCard("Block ${b.height}", listOf("Transactions" to "${b.txCount}", "Proposer" to b.proposer), Modifier.clickable { viewModel.loadBlock(b.height) })
            }
            item {
                Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { page -= 1; viewModel.loadBlocks(page) }, enabled = page > 0) { Text("Newer") }
                    OutlinedButton(onClick = { page += 1; viewModel.loadBlocks(page) }, enabled = state.blocks.size >= 20) { Text("Older") }
                }
            }
        }
    }
}
