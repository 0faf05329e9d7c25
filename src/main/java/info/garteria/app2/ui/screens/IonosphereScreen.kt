/*
 * Shows ionospheric conditions, the newest solar-activity reading, space-weather alerts,
 * soundings, HF propagation forecasts and a transmission log in one lazy list fed by the view
 * model's uiState. The file also defines the timestamp formatter and the label-over-value chip
 * that the HF tracking screen uses too. Local state holds which alert and sounding cards are
 * expanded and the five forecast input strings. The forecast inputs pass those strings to
 * loadPropagationForecast, and the results come back as state.propagationForecasts and are drawn
 * below. Expansion ids carry a per-section prefix, so an alert and a sounding that share an id do
 * not open together.
 */
package info.garteria.app2.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.IonosphereRegion
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A time in epoch millis as "MMM d, HH:mm" in the device's zone. */
internal fun fmtTs(millis: Long): String = SimpleDateFormat("MMM d, HH:mm", Locale.getDefault()).format(Date(millis))

/** A small label over its value. */
@Composable
internal fun DataChip(label: String, value: String) {
    // The chip centres its label over its value, so chips spread evenly across a row line up.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The label uses the muted onSurfaceVariant colour so the value below it stands out.
        Text(label, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IonosphereScreen(navController: NavController, viewModel: IonosphereViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    // Holds prefixed ids ("a" plus the id for alerts, "s" plus the id for soundings). It uses
    // plain remember, so expansion resets when the screen leaves composition.
    val expanded = remember { mutableStateOf(setOf<String>()) }
    val fromLat = remember { mutableStateOf("") }
    val fromLon = remember { mutableStateOf("") }
    val toLat = remember { mutableStateOf("") }
    val toLon = remember { mutableStateOf("") }
    val freq = remember { mutableStateOf("") }
    // Adds the id if it is missing and removes it otherwise. A new set is assigned each time, and
    // that assignment is what the state sees as a change.
    fun toggle(id: String) { expanded.value = if (id in expanded.value) expanded.value - id else expanded.value + id }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Ionosphere") },
                navigationIcon = { BackButton(navController) },
                actions = { IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") } }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            state.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = { viewModel.clearError() }, onRetry = { viewModel.refresh() }) }
            if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                item {
                    // The leading empty string is the choice for no region filter; ifEmpty turns
                    // it into null for selectRegion, and every other choice is a lowercased region
                    // name.
                    ChipRow(listOf("") + IonosphereRegion.values().map { it.name.lowercase() }, state.selectedRegion) {
                        viewModel.selectRegion(it.ifEmpty { null })
                    }
                }
                item { Text("Conditions", style = MaterialTheme.typography.titleSmall) }
                // Each section gets its own key prefix because all sections share one LazyColumn,
                // which needs unique keys, and ids from different lists could repeat.
                items(state.conditions, key = { "c" + it.id }) { c ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(10.dp)) {
                            Text("${c.region} · ${c.propagationQuality} · ${c.stormLevel}")
                            androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly) {
                                // Missing averages are left out of the row, and foF2 shows two
                                // decimals, e.g. 7.456 reads "7.46 MHz".
                                c.fof2Avg?.let { DataChip("foF2", "%.2f MHz".format(it)) }
                                c.mufAvg?.let { DataChip("MUF", "%.1f MHz".format(it)) }
                                c.tecAvg?.let { DataChip("TEC", "%.1f".format(it)) }
                            }
                            c.bestBands?.let { Text("Best bands: ${it.joinToString()}", style = MaterialTheme.typography.bodySmall) }
                        }
                    }
                }
                // Only the reading with the latest timestamp is shown; an empty list gives null,
                // and then no card item is added.
                state.solarActivity.maxByOrNull { it.timestamp }?.let { s ->
                    item {
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(10.dp)) {
                                Text("Solar activity · ${fmtTs(s.timestamp)}", style = MaterialTheme.typography.titleSmall)
                                androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly) {
                                    s.sfi?.let { DataChip("SFI", "%.0f".format(it)) }
                                    s.ssn?.let { DataChip("SSN", "$it") }
                                    s.kpIndex?.let { DataChip("Kp", "%.1f".format(it)) }
                                    s.xrayClass?.let { DataChip("X-ray", it) }
                                }
                            }
                        }
                    }
                }
                // Alerts have no section heading; they follow the solar card directly, and tapping
                // one toggles its details.
                items(state.spaceWeatherAlerts, key = { "a" + it.id }) { alert ->
                    Card(Modifier.fillMaxWidth().clickable { toggle("a" + alert.id) }) {
                        Column(Modifier.padding(10.dp)) {
                            Text(alert.headline, style = MaterialTheme.typography.titleSmall)
                            Text("${alert.alertType} · ${alert.severity}", style = MaterialTheme.typography.labelSmall)
                            AnimatedVisibility("a" + alert.id in expanded.value) {
                                with(SpaceWeatherAlertDetails(alert)) { invoke() }
                            }
                        }
                    }
                }
                item { Text("Soundings", style = MaterialTheme.typography.titleSmall) }
                items(state.soundings, key = { "s" + it.id }) { s ->
                    Card(Modifier.fillMaxWidth().clickable { toggle("s" + s.id) }) {
                        Column(Modifier.padding(10.dp)) {
                            // A missing station name falls back to the station code, and a missing
                            // foF2 shows "-".
                            Text("${s.stationName ?: s.stationCode} · foF2 ${s.fof2?.let { "%.2f MHz".format(it) } ?: "-"} · ${fmtTs(s.soundingTime)}")
                            AnimatedVisibility("s" + s.id in expanded.value) {
                                with(SoundingDetails(s)) { Content() }
                            }
                        }
                    }
                }
                item {
                    Card(Modifier.fillMaxWidth()) {
                        Text("Propagation forecast", Modifier.padding(start = 12.dp, top = 12.dp), style = MaterialTheme.typography.titleSmall)
                        // The five input states are hoisted above the LazyColumn, so typed values
                        // survive this item scrolling out of view and being disposed.
                        PropagationForecastInputs(
                            { a, b, c, d, f -> viewModel.loadPropagationForecast(a, b, c, d, f) },
                            state.isPropagationLoading, fromLat, fromLon, toLat, toLon, freq
                        )(this)
                    }
                }
                items(state.propagationForecasts, key = { "p" + it.id }) { p ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(10.dp)) {
                            // For example, 14.074 MHz over 1234.6 km reads "14.1 MHz · 1235 km".
                            Text("%.1f MHz · %.0f km".format(p.frequencyMhz, p.distanceKm), style = MaterialTheme.typography.titleSmall)
                            androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly) {
                                p.muf?.let { DataChip("MUF", "%.1f MHz".format(it)) }
                                p.luf?.let { DataChip("LUF", "%.1f MHz".format(it)) }
                                p.reliabilityPct?.let { DataChip("Reliability", "$it%") }
                            }
                            // listOfNotNull drops missing parts, so separators appear only between
                            // parts that are present. With no mode, bearing 45.4 and takeoff
                            // 12.25, it reads "bearing 45° · takeoff 12.3°"; if all three are
                            // missing, it is an empty line.
                            Text(listOfNotNull(p.modeOfPropagation, p.bearingDeg?.let { "bearing %.0f°".format(it) }, p.takeoffAngle?.let { "takeoff %.1f°".format(it) }).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
                item { Text("Transmission log", style = MaterialTheme.typography.titleSmall) }
                // The whole if expression is the right-hand side of the +, so each line ends in
                // "ok", or in "failed" followed by ": reason" when a reason is given; frequencies
                // show three decimals.
                items(state.transmissionLog, key = { "t" + it.id }) { t ->
                    Text(
                        "${fmtTs(t.startTime)} · ${t.transmissionType} · ${t.frequencyMhz?.let { "%.3f MHz".format(it) } ?: "-"} · " +
                            if (t.success) "ok" else "failed${t.failureReason?.let { ": $it" } ?: ""}",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
