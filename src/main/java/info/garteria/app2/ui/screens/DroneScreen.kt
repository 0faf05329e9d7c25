package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import info.garteria.app2.data.model.CreateDroneRouteRequest
import info.garteria.app2.data.model.CreateDroneUnitRequest
import info.garteria.app2.data.model.DroneCreateScheduleRequest
import info.garteria.app2.viewmodels.DroneTab
import info.garteria.app2.viewmodels.DroneUiState
import info.garteria.app2.viewmodels.DroneViewModel
import java.util.Date

/** The drone: its status, controls (buttons or a gamepad), alerts, flights with their video, patrol schedules. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DroneScreen(navController: NavController, viewModel: DroneViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Drone") },
                navigationIcon = { BackButton(navController) },
                actions = {
                    if (state.gamepadConnected) Icon(Icons.Default.SportsEsports, "Gamepad connected", modifier = Modifier.padding(end = 12.dp))
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding)) {
            FleetCard(
                "${state.droneState} · ${state.flyingState}",
                "Battery ${state.battery}%% · Alt %.1f m · Patrol ${state.patrolState} · RSSI ${state.wifiRssi}".format(state.altitude),
                Modifier.padding(8.dp),
            )
            (state.commandInProgress?.let { "Sending $it…" } ?: state.lastCommandResult ?: state.error)?.let {
                Text(it, modifier = Modifier.padding(horizontal = 12.dp))
            }
            TabRow(selectedTabIndex = state.selectedTab.ordinal) {
                DroneTab.entries.forEach { tab ->
                    Tab(selected = state.selectedTab == tab, onClick = { viewModel.selectTab(tab) }, text = { Text(tab.name.lowercase().replaceFirstChar { it.uppercase() }) })
                }
            }
            LazyColumn(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                when (state.selectedTab) {
                    DroneTab.MAP -> mapItems(state, viewModel)
                    DroneTab.CONTROLS -> controlItems(state, viewModel)
                    DroneTab.ALERTS -> {
                        item { FleetHeader("Alerts") }
                        if (state.alerts.isEmpty()) item { FleetPlaceholder("No alerts") }
                        items(state.alerts, key = { it.alertId }) { a ->
                            FleetCard("${a.alertType}: ${a.message}", a.severity) {
                                if (!a.acknowledged) TextButton(onClick = { viewModel.acknowledgeAlert(a.alertId) }) { Text("Ack") }
                            }
                        }
                    }
                    DroneTab.FLIGHTS -> {
                        if (state.flights.isEmpty()) item { FleetPlaceholder("No flights") }
                        items(state.flights, key = { it.flightId }) { f ->
                            FleetCard(
                                "${f.flightType} · ${dateTimeFormat.format(Date(f.startTs))}",
                                listOfNotNull(f.durationMs?.let { "${it / 1000} s" }, f.distanceM?.let { "${it.toInt()} m" }, f.endReason).joinToString(" · "),
                                Modifier.clickable { viewModel.loadFlightVideo(f.flightId) },
                            )
                        }
                    }
                    DroneTab.SCHEDULES -> {
                        item { FleetHeader("Schedules") { viewModel.showCreateScheduleDialog() } }
                        if (state.schedules.isEmpty()) item { FleetPlaceholder("No schedules") }
                        items(state.schedules, key = { it.scheduleId }) { s ->
                            FleetCard(s.routeName ?: s.routeId, "${s.cronExpr} · ${if (s.enabled) "enabled" else "disabled"}")
                        }
                    }
                }
            }
        }
    }
    DroneDialogs(state, viewModel)
}

@OptIn(ExperimentalLayoutApi::class)
private fun LazyListScope.mapItems(state: DroneUiState, viewModel: DroneViewModel) {
    item {
        FleetCard(
            "Position",
            state.gps?.let { "%.5f, %.5f".format(it.lat, it.lon) } ?: "No GPS fix",
        ) { TextButton(onClick = { viewModel.showGotoDialog() }) { Text("Go To") } }
    }
    state.geofence?.let { g -> item { FleetCard("Geofence", "${g.radiusM} m · ceiling ${g.altitudeCeilingM} m") } }
    state.weather?.let { w -> item { FleetCard("Weather" + if (state.weatherStale) " (stale)" else "", "Wind ${w.windMph} mph · ${w.tempC} °C") } }
    item {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { viewModel.toggleFpv() }) { Text(if (state.showFpv) "Hide FPV" else "FPV") }
            OutlinedButton(onClick = { viewModel.toggleTelemetryHistory() }) { Text(if (state.showTelemetryHistory) "Hide History" else "Telemetry History") }
        }
    }
    state.fpvStreamUrl?.takeIf { state.showFpv }?.let { url -> item { HlsPlayer(url) } }
    if (state.showTelemetryHistory) {
        items(state.telemetryHistory, key = { it.id }) { t ->
            FleetCard(dateTimeFormat.format(Date(t.ts)), "${t.flyingState} · ${t.battery}% · alt ${t.altGps ?: t.altBaro ?: 0.0} m")
        }
    }
    item { FleetHeader("Units") { viewModel.showCreateUnitDialog() } }
    items(state.units, key = { it.unitId }) { u -> FleetCard(u.name, "${u.serial} · ${u.status}") }
}

@OptIn(ExperimentalLayoutApi::class)
private fun LazyListScope.controlItems(state: DroneUiState, viewModel: DroneViewModel) {
    item {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (state.connected) OutlinedButton(onClick = { viewModel.disconnectDrone() }) { Text("Disconnect") }
            else Button(onClick = { viewModel.connectDrone() }) { Text("Connect") }
            Button(onClick = { viewModel.takeoff() }) { Text("Takeoff") }
            Button(onClick = { viewModel.land() }) { Text("Land") }
            OutlinedButton(onClick = { viewModel.returnHome() }) { Text("Return Home") }
            Button(onClick = { viewModel.emergency() }) { Text("Emergency Stop") }
        }
    }
    item {
        Text("Camera and video", fontWeight = FontWeight.Bold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { viewModel.cameraTilt(10) }) { Text("Tilt +") }
            OutlinedButton(onClick = { viewModel.cameraTilt(-10) }) { Text("Tilt -") }
            OutlinedButton(onClick = { viewModel.cameraPan(-10) }) { Text("Pan -") }
            OutlinedButton(onClick = { viewModel.cameraPan(10) }) { Text("Pan +") }
            OutlinedButton(onClick = { viewModel.startVideo() }) { Text("Start Video") }
            OutlinedButton(onClick = { viewModel.stopVideo() }) { Text("Stop Video") }
        }
    }
    item { FleetHeader("Patrol Routes") { viewModel.showCreateRouteDialog() } }
    item { OutlinedButton(onClick = { viewModel.stopPatrol() }) { Text("Stop Patrol") } }
    items(state.routes, key = { it.routeId }) { r ->
        FleetCard(r.name, r.waypoints) { TextButton(onClick = { viewModel.startPatrol(r.name) }) { Text("Patrol") } }
    }
}

@Composable
private fun DroneDialogs(state: DroneUiState, viewModel: DroneViewModel) {
    if (state.showGotoDialog) {
        FleetInputDialog("Go To", listOf("Latitude", "Longitude", "Altitude m"), { viewModel.hideGotoDialog() }) {
            val lat = it[0].toDoubleOrNull()
            val lon = it[1].toDoubleOrNull()
            if (lat != null && lon != null) viewModel.gotoCoordinate(lat, lon, it[2].toDoubleOrNull() ?: 20.0)
        }
    }
    if (state.showCreateRouteDialog) {
        FleetInputDialog("New Route", listOf("Name", "Waypoints (JSON)"), { viewModel.hideCreateRouteDialog() }) {
            viewModel.createRoute(CreateDroneRouteRequest(name = it[0], waypoints = it[1].ifBlank { "[]" }))
        }
    }
    if (state.showCreateUnitDialog) {
        FleetInputDialog("New Unit", listOf("Serial", "Name"), { viewModel.hideCreateUnitDialog() }) {
            viewModel.createUnit(CreateDroneUnitRequest(serial = it[0], name = it[1]))
        }
    }
    if (state.showCreateScheduleDialog) {
        FleetInputDialog("New Schedule", listOf("Route name", "Cron expression"), { viewModel.hideCreateScheduleDialog() }) { values ->
            val route = state.routes.find { it.name == values[0] }
            val unit = state.units.firstOrNull()
            if (route != null && unit != null) viewModel.createSchedule(DroneCreateScheduleRequest(unitId = unit.unitId, routeId = route.routeId, cronExpr = values[1]))
        }
    }
    state.flightVideoUrl?.takeIf { state.showFlightVideoDialog }?.let { url ->
        AlertDialog(
            onDismissRequest = { viewModel.hideFlightVideoDialog() },
            title = { Text("Flight video") },
            text = { HlsPlayer(url) },
            confirmButton = { TextButton(onClick = { viewModel.hideFlightVideoDialog() }) { Text("Close") } },
        )
    }
}

/** Plays an HLS stream for as long as it is shown. */
@Composable
private fun HlsPlayer(url: String) {
    val context = LocalContext.current
    val player = androidx.compose.runtime.remember(url) {
        ExoPlayer.Builder(context).build().apply { setMediaItem(MediaItem.fromUri(url)); playWhenReady = true; prepare() }
    }
    DisposableEffect(player) { onDispose { player.release() } }
    Column {
        Text(url)
        AndroidView(factory = { PlayerView(it).apply { setPlayer(player) } }, modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f), update = { it.setPlayer(player) })
    }
}
