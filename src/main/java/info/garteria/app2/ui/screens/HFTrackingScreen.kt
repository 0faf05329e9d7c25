/*
 * Shows deliveries tracked over HF radio. It collects six flows from the tracking view model plus
 * the activity-wide auth state, and asks for propagation statistics once. From these it draws a
 * statistics card, a details card for the selected delivery and a list of active deliveries.
 * Tapping a list card sends its delivery id to selectDelivery, and the details card reads
 * selectedDelivery back, so the list and the card are linked only through the view model. ETA,
 * distance and link text and colour come from view-model calls made during composition, not from
 * collected state.
 */
package info.garteria.app2.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.AuthViewModel
import info.garteria.app2.viewmodels.HFTrackingViewModel
import info.garteria.app2.viewmodels.TrackingUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HFTrackingScreen(navController: NavController, viewModel: HFTrackingViewModel = hiltViewModel()) {
    // Each flow becomes Compose state on its own, so any emission recomposes the screen, and the
    // cards can show independently of uiState (e.g. a selected delivery while uiState is still
    // Loading).
    val uiState by viewModel.uiState.collectAsState()
    val deliveries by viewModel.activeDeliveries.collectAsState()
    val selected by viewModel.selectedDelivery.collectAsState()
    val history by viewModel.positionHistory.collectAsState()
    val stats by viewModel.propagationStats.collectAsState()
    val error by viewModel.error.collectAsState()
    // The signed-in user's state lives in the activity's AuthViewModel (the one MainApp holds).
    val authViewModel: AuthViewModel = hiltViewModel(LocalContext.current as ComponentActivity)
    // This is kept as a State object rather than a delegate because the avatar content takes the
    // State itself; the user id for its first argument is read from the current value.
    val authState = authViewModel.uiState.collectAsState()
    // Keyed on the view model, so the stats load once per view-model instance and not on every
    // recomposition.
    LaunchedEffect(viewModel) { viewModel.loadPropagationStats() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("HF Tracking") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    HFTrackingTopBarActions(viewModel, navController)
                    HFTrackingUserAvatarContent(authState.value.user?.id, navController, authState)
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The error string is wrapped as an unknown AppError, and Retry only calls
            // loadActiveDeliveries; it does not rerun loadPropagationStats.
            error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = { viewModel.clearError() }, onRetry = { viewModel.loadActiveDeliveries() }) }
            // The bar shows only in the Loading state; the list below still draws whatever
            // deliveries currently holds.
            if (uiState is TrackingUiState.Loading) LinearProgressIndicator(Modifier.fillMaxWidth())
            stats?.let { s ->
                Card(Modifier.fillMaxWidth().padding(12.dp)) {
                    Row(Modifier.fillMaxWidth().padding(10.dp), Arrangement.SpaceEvenly) {
                        // %.0f rounds the share to a whole percent and %% prints a literal sign,
                        // so hfCount 12 with hfPercentage 37.5 reads "12 (38%)"; the decimal
                        // format follows the default locale.
                        DataChip("HF", "${s.hfCount} (%.0f%%)".format(s.hfPercentage))
                        DataChip("Cellular", "${s.cellularCount} (%.0f%%)".format(s.cellularPercentage))
                        // With no average SNR this chip is left out, so the row shows three chips
                        // instead of four.
                        s.avgSnr?.let { DataChip("Avg SNR", "%.1f dB".format(it)) }
                        DataChip("Period", "${s.timePeriodHours} h")
                    }
                }
            }
            // The card exists only while a delivery is selected; its Close button is this screen's
            // only call to deselectDelivery.
            selected?.let { d ->
                Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
                    Column(Modifier.padding(10.dp)) {
                        Row {
                            Text("${d.station.callsign} · ${d.delivery.status}", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                            IconButton(onClick = { viewModel.deselectDelivery() }) { Icon(Icons.Default.Close, contentDescription = "Close tracking") }
                        }
                        d.station.driverName?.let { Text("Operator: $it") }
                        d.delivery.dropoffAddress?.let { Text("To: $it") }
                        // ETA and distance are recomputed only when some collected state changes
                        // and recomposes this card; a null result shows "unknown".
                        Text("ETA: ${viewModel.calculateETA()?.let { "$it min" } ?: "unknown"}")
                        Text("Distance: ${viewModel.calculateDistanceToDestination()?.let { "%.1f km".format(it) } ?: "unknown"}")
                        Text("Link: ${viewModel.getTransmissionMethodText()}", color = viewModel.getPropagationStatusColor())
                        // The position count is the size of positionHistory; the "in 24 h" wording
                        // is fixed text and is not computed here.
                        Text("Last update ${fmtTs(d.currentPosition.lastUpdate)} · ${history.size} positions in 24 h", style = MaterialTheme.typography.bodySmall)
                        TextButton(onClick = { viewModel.refreshDeliveryTracking(d.delivery.deliveryId) }) { Text("Refresh") }
                    }
                }
            }
            // The empty-state message sits above the list, and the LazyColumn is still composed
            // under it.
            if (uiState is TrackingUiState.Empty) {
                EmptyState(Icons.Default.LocalShipping, "No active deliveries", "Deliveries tracked over HF show here")
            }
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Keys are delivery ids, so they must be unique within the list, because
                // LazyColumn rejects duplicate keys.
                items(deliveries, key = { it.delivery.deliveryId }) { d ->
                    Card(Modifier.fillMaxWidth().clickable { viewModel.selectDelivery(d.delivery.deliveryId) }) {
                        Column(Modifier.padding(10.dp)) {
                            // With no dropoff address the coordinates are shown to four decimals,
                            // e.g. 51.50735, -0.12776 becomes "51.5074, -0.1278".
                            Text("${d.station.callsign} → ${d.delivery.dropoffAddress ?: "%.4f, %.4f".format(d.delivery.dropoffLatitude, d.delivery.dropoffLongitude)}")
                            Text("${d.delivery.status} · ${d.currentPosition.method}", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}
