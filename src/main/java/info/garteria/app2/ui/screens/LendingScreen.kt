/*
 * Shows a two-tab lending screen where the user supplies funds to pools or borrows from them, and
 * sends every deposit, withdraw, borrow and repay to the view model for the "default" wallet.
 * LendingScreen reads one state object from the view model and hands its pools, deposits, loans
 * and loading flag down to SupplyTab or BorrowTab. Each tab lists the user's own positions first,
 * then the pools, and opens the shared AmountDialog. The dialog returns the typed amount string
 * through callbacks that carry the pool id. Which dialog is open lives in local remembered state,
 * not in the view model.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.LendingDeposit
import info.garteria.app2.data.model.LendingPool
import info.garteria.app2.data.model.Loan
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.LendingTab
import info.garteria.app2.viewmodels.LendingViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LendingScreen(
    navController: NavController,
    viewModel: LendingViewModel = hiltViewModel()
) {
    // Each new state the view model emits recomposes the screen, so the tabs, lists and error
    // banner follow the view model without extra wiring.
    val uiState by viewModel.uiState.collectAsState()
    // The view model loads deposits and loans only for a wallet id; the screen acts on "default".
    LaunchedEffect(Unit) {
        viewModel.loadDeposits(DEFAULT_WALLET)
        viewModel.loadLoans(DEFAULT_WALLET)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Lending", fontSize = 18.sp) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                modifier = Modifier.height(44.dp)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The error is a plain string in the UI state, so it is wrapped as AppError.Unknown
            // for the banner; retry reloads pools only, while deposits and loans are requested
            // just once, on entry.
            uiState.error?.let { errorMessage ->
                ErrorBanner(
                    error = AppError.Unknown(errorMessage),
                    onDismiss = { viewModel.clearError() },
                    onRetry = { viewModel.loadPools() }
                )
            }

            // Tab row
            TabRow(
                selectedTabIndex = uiState.currentTab.ordinal,
            ) {
                // Tabs are built in enum declaration order and the selected index is the enum
                // ordinal, so indicator position and tab order stay aligned as long as both come
                // from the same enum.
                LendingTab.values().forEach { tab ->
                    Tab(
                        selected = uiState.currentTab == tab,
                        onClick = { viewModel.setTab(tab) },
                        text = {
                            Text(
                                when (tab) {
                                    // This when is used as a value, so it must cover every
                                    // LendingTab; a new enum constant will not compile until it
                                    // gets a label here.
                                    LendingTab.SUPPLY -> "Supply"
                                    LendingTab.BORROW -> "Borrow"
                                }
                            )
                        }
                    )
                }
            }

            // Only the selected tab is composed; switching tabs drops the other tab's remembered
            // dialog state, so an open dialog closes and its typed amount is lost.
            when (uiState.currentTab) {
                LendingTab.SUPPLY -> {
                    // The wallet id is fixed here; SupplyTab and its cards only pass pool id and
                    // amount, so the callbacks must keep adding the wallet.
                    SupplyTab(
                        pools = uiState.pools,
                        deposits = uiState.deposits,
                        isLoading = uiState.isLoading,
                        onDeposit = { poolId, amount ->
                            viewModel.deposit(DEFAULT_WALLET, poolId, amount)
                        },
                        onWithdraw = { poolId, amount ->
                            viewModel.withdraw(DEFAULT_WALLET, poolId, amount)
                        }
                    )
                }
                LendingTab.BORROW -> {
                    BorrowTab(
                        pools = uiState.pools,
                        loans = uiState.loans,
                        isLoading = uiState.isLoading,
                        onBorrow = { poolId, amount ->
                            viewModel.borrow(DEFAULT_WALLET, poolId, amount)
                        },
                        onRepay = { poolId, amount ->
                            viewModel.repay(DEFAULT_WALLET, poolId, amount)
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun SupplyTab(
    pools: List<LendingPool>,
    deposits: List<LendingDeposit>,
    isLoading: Boolean,
    onDeposit: (poolId: String, amount: String) -> Unit,
    onWithdraw: (poolId: String, amount: String) -> Unit
) {
    // Dialog visibility and the chosen pool live in this tab rather than in each pool card, so at
    // most one deposit dialog is open for the whole list.
    var showDepositDialog by remember { mutableStateOf(false) }
    // Only ever set to a pool from the current list and never cleared, so after the first pick it
    // keeps the last chosen pool even after the dialog closes.
    var selectedPool by remember { mutableStateOf<LendingPool?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // User deposits
        if (deposits.isNotEmpty()) {
            // The deposits header and rows appear only when the user has at least one deposit; an
            // empty list shows no section at all.
            item {
                Text("Your Deposits", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            }

            // Rows have no key, so Compose ties each DepositCard's remembered dialog flag to its
            // position; if the list reorders while a withdraw dialog is open, the flag stays with
            // the slot, not the deposit.
            items(deposits) { deposit ->
                DepositCard(
                    deposit = deposit,
                    onWithdraw = { amount ->
                        onWithdraw(deposit.poolId, amount)
                    }
                )
            }
        }

        // Available pools
        item {
            Text("Available Pools", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
        }

        // The spinner shows only on a first load with no pools yet; during a reload with pools
        // already present, the old list stays visible instead.
        if (isLoading && pools.isEmpty()) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        } else if (pools.isEmpty()) {
            // Reached when not loading and the pool list is empty, whether from no data or from a
            // failed load.
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("No lending pools available")
                }
            }
        } else {
            // Tapping Deposit on a card records which pool was picked and raises the flag; the
            // dialog itself is composed below, outside the LazyColumn.
            items(pools) { pool ->
                SupplyPoolCard(
                    pool = pool,
                    onDeposit = {
                        selectedPool = pool
                        showDepositDialog = true
                    }
                )
            }
        }
    }

    // selectedPool is a delegated state property, so Kotlin cannot smart-cast it after the null
    // check, and each read uses !!; the check here keeps the dialog from opening before any pool
    // is picked.
    if (showDepositDialog && selectedPool != null) {
        AmountDialog(
            title = "Deposit to ${selectedPool!!.denom}",
            subtitle = "Supply APY: ${String.format("%.2f", selectedPool!!.supplyApy)}%",
            actionLabel = "Deposit",
            onDismiss = { showDepositDialog = false },
            onConfirm = { amount ->
                onDeposit(selectedPool!!.poolId, amount)
                showDepositDialog = false
            }
        )
    }
}

@Composable
private fun SupplyPoolCard(
    pool: LendingPool,
    onDeposit: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column all width left after the button, so the button keeps
            // its natural size and long text wraps instead of pushing it off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = pool.denom.uppercase(),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.height(4.dp))
                // String.format uses the device's default locale, so 3.456 shows as "3.46" or as
                // "3,46" depending on the locale.
                Text(
                    text = "Supply APY: ${String.format("%.2f", pool.supplyApy)}%",
                    color = Color(0xFF4CAF50),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = "Total Deposited: ${pool.totalDeposited}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                // utilizationRate is a fraction scaled to percent, so 0.4567 shows as "45.7%".
                Text(
                    text = "Utilization: ${String.format("%.1f", pool.utilizationRate * 100)}%",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Button(onClick = onDeposit) {
                Text("Deposit")
            }
        }
    }
}

@Composable
private fun DepositCard(
    deposit: LendingDeposit,
    onWithdraw: (String) -> Unit
) {
    // Each deposit card keeps its own withdraw flag, so the withdraw dialog is opened per deposit
    // rather than through the tab's shared state.
    var showWithdrawDialog by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // Amounts are shown as stored, with a "uypc" suffix; no unit conversion or
                // formatting happens here.
                Text(
                    text = "Deposited: ${deposit.amount} uypc",
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = "Earned: ${deposit.earned} uypc",
                    color = Color(0xFF4CAF50),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Withdraw uses an outlined button, which sets it apart from the filled Deposit button
            // on the pool cards.
            OutlinedButton(onClick = { showWithdrawDialog = true }) {
                Text("Withdraw")
            }
        }
    }

    if (showWithdrawDialog) {
        // The dialog is composed only while the flag is true, so each opening starts with an empty
        // amount field, since the dialog's remembered text is discarded when it leaves
        // composition.
        AmountDialog(
            title = "Withdraw",
            subtitle = "Deposited: ${deposit.amount} uypc",
            actionLabel = "Withdraw",
            onDismiss = { showWithdrawDialog = false },
            onConfirm = { amount ->
                onWithdraw(amount)
                showWithdrawDialog = false
            }
        )
    }
}

@Composable
private fun BorrowTab(
    pools: List<LendingPool>,
    loans: List<Loan>,
    isLoading: Boolean,
    onBorrow: (poolId: String, amount: String) -> Unit,
    onRepay: (poolId: String, amount: String) -> Unit
) {
    // Same pattern as the supply tab: one shared flag and pool for the borrow dialog, set from any
    // BorrowPoolCard.
    var showBorrowDialog by remember { mutableStateOf(false) }
    var selectedPool by remember { mutableStateOf<LendingPool?>(null) }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Current loans
        if (loans.isNotEmpty()) {
            item {
                Text("Your Loans", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            }

            // Repay goes through the loan's own poolId, so the callback needs no other lookup to
            // find the pool.
            items(loans) { loan ->
                LoanCard(
                    loan = loan,
                    onRepay = { amount ->
                        onRepay(loan.poolId, amount)
                    }
                )
            }
        }

        // Available pools
        item {
            Text("Borrow Against Deposits", fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
        }

        // Same loading rule as the supply tab: the spinner shows only while loading with no pools
        // yet.
        if (isLoading && pools.isEmpty()) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
        } else if (pools.isEmpty()) {
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text("No lending pools available. Deposit first to see borrowing options.")
                }
            }
        } else {
            items(pools) { pool ->
                BorrowPoolCard(
                    pool = pool,
                    onBorrow = {
                        selectedPool = pool
                        showBorrowDialog = true
                    }
                )
            }
        }
    }

    // collateralFactor is a fraction shown with no decimals, so 0.75 shows as "75%" and 0.755
    // rounds to "76%".
    if (showBorrowDialog && selectedPool != null) {
        AmountDialog(
            title = "Borrow ${selectedPool!!.denom}",
            subtitle = "Borrow APY: ${String.format("%.2f", selectedPool!!.borrowApy)}%\nCollateral Factor: ${String.format("%.0f", selectedPool!!.collateralFactor * 100)}%",
            actionLabel = "Borrow",
            onDismiss = { showBorrowDialog = false },
            onConfirm = { amount ->
                onBorrow(selectedPool!!.poolId, amount)
                showBorrowDialog = false
            }
        )
    }
}

@Composable
private fun BorrowPoolCard(
    pool: LendingPool,
    onBorrow: () -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = pool.denom.uppercase(),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(modifier = Modifier.height(4.dp))
                // Orange marks borrow rates, against the green used for supply rates and earnings.
                Text(
                    text = "Borrow APY: ${String.format("%.2f", pool.borrowApy)}%",
                    color = Color(0xFFFF9800),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodySmall
                )
                // The "Available" line shows the pool's totalDeposited value, the same figure the
                // supply card labels "Total Deposited".
                Text(
                    text = "Available: ${pool.totalDeposited}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = "Collateral Factor: ${String.format("%.0f", pool.collateralFactor * 100)}%",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            Button(onClick = onBorrow) {
                Text("Borrow")
            }
        }
    }
}

@Composable
private fun LoanCard(
    loan: Loan,
    onRepay: (String) -> Unit
) {
    var showRepayDialog by remember { mutableStateOf(false) }

    // Thresholds are checked from the top: 1.6 gives green, exactly 1.5 green, 1.2 orange, exactly
    // 1.1 orange and 1.05 red; a NaN fails both comparisons and so also shows red.
    val healthColor = when {
        loan.healthFactor >= 1.5 -> Color(0xFF4CAF50)
        loan.healthFactor >= 1.1 -> Color(0xFFFF9800)
        else -> Color.Red
    }

    // A 30 percent alpha over the error container tint sets loan cards apart from the deposit
    // cards' secondary container.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.3f)
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Borrowed: ${loan.borrowed} uypc",
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = "Collateral: ${loan.collateral} uypc",
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = "Interest: ${loan.interestAccrued} uypc",
                    color = Color(0xFFFF9800),
                    style = MaterialTheme.typography.bodySmall
                )
                // Shown with two decimals, so the colour thresholds above can be checked against
                // the printed number; 1.499 prints as "1.50" but is still coloured orange.
                Text(
                    text = "Health: ${String.format("%.2f", loan.healthFactor)}",
                    color = healthColor,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            OutlinedButton(onClick = { showRepayDialog = true }) {
                Text("Repay")
            }
        }
    }

    // As with withdraw, the repay dialog's flag is per loan card and the amount field starts empty
    // on each opening.
    if (showRepayDialog) {
        AmountDialog(
            title = "Repay Loan",
            subtitle = "Borrowed: ${loan.borrowed} uypc\nInterest: ${loan.interestAccrued} uypc",
            actionLabel = "Repay",
            onDismiss = { showRepayDialog = false },
            onConfirm = { amount ->
                onRepay(amount)
                showRepayDialog = false
            }
        )
    }
}

@Composable
private fun AmountDialog(
    title: String,
    subtitle: String,
    actionLabel: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // The amount is kept as the raw typed text; nothing here trims, parses or checks it as a
    // number, and callers receive exactly this string.
    var amount by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Any characters can be typed; the label names the unit, but the field sets no
                // numeric keyboard or filter.
                OutlinedTextField(
                    value = amount,
                    onValueChange = { amount = it },
                    label = { Text("Amount (uypc)") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onConfirm(amount) },
                enabled = amount.isNotBlank()
            ) {
                // The button is enabled only while the amount holds a non-whitespace character, so
                // "" and "   " cannot be confirmed but " 5" can, and it is passed on with its
                // leading space.
                Text(actionLabel)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    )
}
