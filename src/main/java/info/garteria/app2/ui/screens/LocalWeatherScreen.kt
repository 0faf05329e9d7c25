/*
 * Shows one scrolling page of local weather data from WeatherViewModel: stations, predicted
 * passes, captures, GOES images, predictions, observations, daily summaries and devices. The
 * selected station's id keys a LaunchedEffect that reloads every list, and the refresh button
 * makes the same call. Each list is flattened into id/text pairs and drawn by the section helper.
 * Only stations and captures take taps: a station tap changes the selection, which triggers a
 * reload, and a capture tap loads a detail shown in a dialog until it is cleared.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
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
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.WeatherViewModel

/** The local weather stations (route weather_local): stations, passes, captures, GOES images, predictions. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocalWeatherScreen(navController: NavController, viewModel: WeatherViewModel = hiltViewModel()) {
    // Every state change recomposes the whole page, including the dialog below.
    val state by viewModel.uiState.collectAsState()
    // stationId is null when no station is selected, and loadAllLocalData is then called with
    // null.
    val stationId = state.selectedLocalStation?.id
    // Everything is loaded for the selected station, and again when another one is chosen.
    LaunchedEffect(stationId) { viewModel.loadAllLocalData(stationId) }

    // The refresh action reloads using the same station id as the effect.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Local weather") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    IconButton(onClick = { viewModel.loadAllLocalData(stationId) }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
                }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // This banner offers only dismissal; there is no retry callback here.
            state.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = { viewModel.clearError() }) }
            // The progress bar follows isLocalLoading, not a general loading flag.
            if (state.isLocalLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The selected station's row gets a check mark. A tap maps the id back to a
                // station, and an id no longer in the list is ignored.
                section("Stations", state.localStations.map { it.id to "${it.name} · ${it.stationType} · ${it.status}" + if (it.id == stationId) " ✓" else "" }) { id ->
                    state.localStations.firstOrNull { it.id == id }?.let { viewModel.selectLocalStation(it) }
                }
                // Passes, GOES images, predictions, observations, daily summaries and devices get
                // no onClick, so their cards are not clickable.
                section("Upcoming passes", state.predictedPasses.map { it.id to "${it.satellite} · ${fmtTs(it.passStart)} · max ${it.maxElevation}°" })
                // A capture tap passes its id to loadCaptureDetail; the result appears as the
                // dialog below.
                section("Captures", state.localCaptures.map { it.id to "${it.satellite} · ${fmtTs(it.passStart)} · ${it.imageCount} images" }) {
                    viewModel.loadCaptureDetail(it)
                }
                section("GOES", state.goesCaptures.map { it.id to "${it.satellite} ${it.channel} ${it.region} · ${fmtTs(it.captureTime)}" })
                // A missing type reads "prediction", and a missing station id leaves an empty
                // field.
                section("Predictions", state.aiPredictions.map { it.id to "${it.type ?: "prediction"} · ${it.stationId ?: ""}" })
                // Missing readings show "-" instead of "null".
                section("Observations", state.localObservations.map { it.id to "${fmtTs(it.observedAt)} · ${it.tempC ?: "-"} °C · ${it.humidityPct ?: "-"}%" })
                section("Daily summary", state.localDailySummary.map { it.id to "${it.dateVal}: ${it.tempMinC ?: "-"} / ${it.tempMaxC ?: "-"} °C" })
                section("Devices", state.iotDevices.map { it.id to "${it.name} · ${it.deviceType} · ${it.status}" })
            }
        }
    }
    // The dialog shows while a detail is held; both outside dismissal and Close clear it through
    // the view model.
    state.selectedCaptureDetail?.let { detail ->
        AlertDialog(
            onDismissRequest = { viewModel.clearCaptureDetail() },
            confirmButton = { TextButton(onClick = { viewModel.clearCaptureDetail() }) { Text("Close") } },
            title = { Text("${detail.satellite} capture") },
            text = {
                Column {
                    // A missing direction prints nothing, and a missing elevation prints "-".
                    Text("Pass ${fmtTs(detail.passStart)} · ${detail.direction ?: ""} · max ${detail.maxElevation ?: "-"}°")
                    Text("${detail.images.size} images · ${detail.signalType}")
                }
            }
        )
    }
}

/**
 * Emits a header with the row count, for example "Stations (3)", even when the count is 0. Rows
 * are not keyed, so items are tracked by position.
 */
private fun LazyListScope.section(title: String, rows: List<Pair<String, String>>, onClick: ((String) -> Unit)? = null) {
    item { Text("$title (${rows.size})", style = MaterialTheme.typography.titleSmall) }
    // Each pair is destructured into the id passed to onClick and the text shown; the card is
    // clickable only when onClick is given.
    items(rows) { (id, text) ->
        Card(Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable { onClick(id) } else Modifier)) {
            Text(text, Modifier.padding(10.dp), style = MaterialTheme.typography.bodySmall)
        }
    }
}
