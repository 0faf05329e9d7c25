package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.DexTab
import info.garteria.app2.viewmodels.DexViewModel

/** The exchange: swap with its estimate, the pools, the wallet's orders. */
@Composable
fun DexScreen(navController: NavController, viewModel: DexViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(state.currentTab) { if (state.currentTab == DexTab.ORDERS) viewModel.loadOrders(DEFAULT_WALLET) }

    FinanceScaffold("DEX", navController, state.error, state.isLoading, viewModel::clearError, viewModel::loadPools) {
        TabRow(selectedTabIndex = state.currentTab.ordinal) {
            DexTab.values().forEach { tab ->
                Tab(selected = state.currentTab == tab, onClick = { viewModel.setTab(tab) }, text = { Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }) })
            }
        }
        when (state.currentTab) {
            DexTab.SWAP -> Column(Modifier.verticalScroll(rememberScrollState())) {
                val pool = state.selectedPool
                if (pool == null) EmptyState(title = "No pools") else {
                    val tokenOut = if (state.swapTokenIn == pool.tokenA) pool.tokenB else pool.tokenA
                    InfoCard("Pool #${pool.poolId}: ${pool.tokenA} / ${pool.tokenB}", listOf(
                        "Reserves" to "${pool.reserveA} ${pool.tokenA} / ${pool.reserveB} ${pool.tokenB}", "Fee" to "${pool.swapFee * 100}%"
                    ))
                    OutlinedTextField(
                        value = state.swapAmountIn, onValueChange = viewModel::updateSwapAmount,
                        label = { Text("Amount of ${state.swapTokenIn}") }, singleLine = true, modifier = Modifier.padding(horizontal = 16.dp)
                    )
                    state.swapEstimate?.let { est ->
                        InfoCard("Estimate", listOf(
                            "You receive" to "${est.amountOut} $tokenOut", "Price impact" to "%.2f%%".format(est.priceImpact * 100), "Fee" to "${est.fee} ${state.swapTokenIn}"
                        ))
                    }
                    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = { viewModel.estimateSwap(DEFAULT_WALLET) }) { Text("Estimate") }
                        Button(onClick = { viewModel.executeSwap(DEFAULT_WALLET) }, enabled = state.swapEstimate != null) { Text("Swap") }
                    }
                }
            }
            DexTab.POOLS -> LazyColumn {
                items(state.pools, key = { it.poolId }) { pool ->
                    InfoCard("Pool #${pool.poolId}: ${pool.tokenA} / ${pool.tokenB}", listOf(
                        "Reserves" to "${pool.reserveA} / ${pool.reserveB}", "APR" to "${pool.apr}%"
                    ), Modifier.clickable { viewModel.selectPool(pool); viewModel.setTab(DexTab.SWAP) })
                }
            }
            DexTab.ORDERS -> LazyColumn {
                if (state.orders.isEmpty()) item { EmptyState(title = "No orders") }
                items(state.orders, key = { it.orderId }) { o ->
                    InfoCard("${o.side} ${o.amount} on pool #${o.poolId}", listOf("Type" to o.orderType, "Price" to o.price, "Status" to o.status))
                }
            }
        }
    }
}
