/*
 * Collects the MapViewModel's flows into Compose state and starts location tracking and the
 * saved-route load once when the screen enters composition; location tracking stops when it
 * leaves. From that state it builds a single marker list: the user, the destination, and trackers
 * or shared users only while their toggles are on. The drawn map box and the tracker list at the
 * bottom both read that list. The selected route path feeds both the drawn line and the turn list,
 * and the lazy column holds search results, route actions, saved routes and traffic reports. The
 * save and report dialogs are drawn after the Scaffold, driven by a local flag and a view-model
 * flag.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Traffic
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.ui.components.MapMarker
import info.garteria.app2.ui.components.MarkerType
import info.garteria.app2.ui.components.TurnIcon
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.MapViewModel
import org.maplibre.android.geometry.LatLng

/**
 * Map and navigation. The map canvas is MapLibre's native renderer, which this build cannot load:
 * a plain box stands in for it and draws the route's points and the markers; the route, the turns
 * and the markers show as text below it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapScreen(navController: NavController, viewModel: MapViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsState()
    val location by viewModel.currentLocation.collectAsState()
    val route by viewModel.route.collectAsState()
    val results by viewModel.searchResults.collectAsState()
    val trackers by viewModel.deviceTrackers.collectAsState()
    val shared by viewModel.sharedLocations.collectAsState()
    val saved by viewModel.savedRoutes.collectAsState()
    val traffic by viewModel.trafficIncidents.collectAsState()
    // Only the Search button sends the query; typing changes local text alone, and the text is
    // lost when the screen leaves composition.
    var query by remember { mutableStateOf("") }
    // Opens the name dialog drawn after the Scaffold; the dialog's dismiss and confirm callbacks
    // both clear it.
    var saving by remember { mutableStateOf(false) }
    // Keyed on Unit, so this runs once per entry into composition. The tracker and shared-location
    // refreshes start only if their flags are already on in the first collected state. onDispose
    // stops location tracking alone.
    DisposableEffect(Unit) {
        viewModel.startLocationTracking()
        viewModel.loadSavedRoutes()
        if (state.showDeviceTrackers) viewModel.startDeviceTrackerRefresh()
        if (state.showSharedLocations) viewModel.startSharedLocationsRefresh()
        onDispose { viewModel.stopLocationTracking() }
    }
    // getOrNull turns an out-of-range selectedRouteIndex (for example 2 when two paths exist) into
    // a null path, which hides the route section and draws no line.
    val path = route?.paths?.getOrNull(state.selectedRouteIndex)
    // Marker order is user, destination, trackers, then shared sessions, and the box draws them in
    // that order. "me" and "dest" are fixed ids.
    val markers = buildList {
        location?.let { add(MapMarker("me", LatLng(it.latitude, it.longitude), "You", markerType = MarkerType.USER_LOCATION)) }
        state.destination?.let { add(MapMarker("dest", LatLng(it.first, it.second), state.selectedPlace?.name ?: "Destination", markerType = MarkerType.DESTINATION)) }
        // The tracker's state goes in the fourth argument, which the list at the end shows after
        // the name as the snippet.
        if (state.showDeviceTrackers) trackers.forEach { add(MapMarker(it.entityId, LatLng(it.latitude, it.longitude), it.name, it.state, MarkerType.DEVICE_TRACKER)) }
        // A shared session whose location is null is skipped, so it appears neither on the map nor
        // in the list.
        if (state.showSharedLocations) shared.forEach { s -> s.location?.let { add(MapMarker(s.sessionId, LatLng(it.latitude, it.longitude), s.userName, markerType = MarkerType.SHARED_LOCATION)) } }
    }

    Scaffold(topBar = {
        TopAppBar(title = { Text("Map") }, navigationIcon = { BackButton(navController) }, actions = {
            IconButton(onClick = viewModel::recenterOnUser) { Icon(Icons.Default.MyLocation, contentDescription = "Recenter") }
            TextButton(onClick = viewModel::toggle3DMode) { Text(if (state.is3DMode) "2D" else "3D") }
            IconButton(onClick = viewModel::toggleTrafficLayer) { Icon(Icons.Default.Traffic, contentDescription = "Traffic") }
            IconButton(onClick = { viewModel.toggleTtsMute() }) {
                Icon(if (state.isTtsMuted) Icons.Default.VolumeOff else Icons.Default.VolumeUp, contentDescription = if (state.isTtsMuted) "Unmute" else "Mute")
            }
        })
    }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The error string is wrapped in AppError.Unknown for the banner; dismissing the
            // banner clears the error in the view model.
            state.error?.let { ErrorBanner(AppError.Unknown(it), onDismiss = viewModel::clearError) }
            // With no selected path the coordinate list is empty, and the markers alone set the
            // box's bounds.
            MapCanvas(path?.points?.coords.orEmpty(), markers)
            if (state.isNavigating) {
                val step = state.currentInstruction
                Row(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.primaryContainer).padding(8.dp)) {
                    step?.let { TurnIcon(it.sign) }
                    Column(Modifier.weight(1f)) {
                        Text(step?.text ?: "Navigating", style = MaterialTheme.typography.titleMedium)
                        // The distance falls back from remainingDistance to the whole-route
                        // distance and then to empty text; with both distance values and the turn
                        // distance null the row reads " ·  left".
                        Text("${state.distanceToNextTurnFormatted ?: ""} · ${state.remainingDistance ?: state.distance ?: ""} left")
                    }
                    TextButton(onClick = viewModel::stopNavigation) { Text("Stop") }
                }
            }
            Row(Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                OutlinedTextField(value = query, onValueChange = { query = it }, label = { Text("Search places") }, singleLine = true, modifier = Modifier.weight(1f))
                TextButton(onClick = { viewModel.searchPlaces(query) }) { Text("Search") }
            }
            LazyColumn(Modifier.weight(1f)) {
                // A tap makes three calls in this order: it sets the source to the current
                // location, sets the destination, then selects the result.
                items(results) { place ->
                    Text("${place.name ?: ""} · ${place.displayName ?: ""}", Modifier.fillMaxWidth().clickable {
                        viewModel.setSourceToCurrentLocation()
                        viewModel.setDestination(place)
                        viewModel.selectSearchResult(place)
                    }.padding(12.dp))
                }
                // The local path value is smart-cast here, so the route rows can read its
                // instructions without null checks.
                if (path != null) {
                    item {
                        Text("Route: ${state.distance} · ${state.estimatedTime}", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(8.dp))
                        Row(Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            if (!state.isNavigating) Button(onClick = viewModel::startNavigation) { Text("Start navigation") }
                            OutlinedButton(onClick = { saving = true }) { Text("Save route") }
                            OutlinedButton(onClick = viewModel::showReportDialog) { Text("Report") }
                            OutlinedButton(onClick = viewModel::toggleOverviewMode) { Text(if (state.isOverviewMode) "Follow" else "Overview") }
                        }
                        // The buttons show only with two or more alternatives. Their labels are
                        // 1-based and the index passed is 0-based: "Route 2" calls
                        // selectAlternativeRoute(1).
                        if (state.alternatives.size > 1) Row {
                            state.alternatives.indices.forEach { i -> TextButton(onClick = { viewModel.selectAlternativeRoute(i) }) { Text("Route ${i + 1}") } }
                        }
                    }
                    items(path.instructions.orEmpty()) { step ->
                        Row(Modifier.padding(horizontal = 8.dp)) {
                            TurnIcon(step.sign, size = 24.dp)
                            Text("${step.text} · ${info.garteria.app2.util.RouteUtils.formatDistance(step.distance)}", Modifier.padding(start = 8.dp))
                        }
                    }
                }
                if (saved.isNotEmpty()) item { Text("Saved routes", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(8.dp)) }
                // Rows are keyed by saved-route id so each row keeps its identity when one is
                // deleted; LazyColumn requires these keys to be unique.
                items(saved, key = { it.id }) { r ->
                    Row(Modifier.padding(horizontal = 8.dp)) {
                        TextButton(onClick = { viewModel.navigateToSavedRoute(r) }) { Text(r.name) }
                        TextButton(onClick = { viewModel.deleteSavedRoute(r.id) }) { Text("Delete") }
                    }
                }
                item {
                    Row {
                        TextButton(onClick = viewModel::toggleDeviceTrackers) { Text(if (state.showDeviceTrackers) "Hide trackers" else "Show trackers") }
                        TextButton(onClick = viewModel::toggleSharedLocations) { Text(if (state.showSharedLocations) "Hide shared" else "Show shared") }
                    }
                }
                // Trackers and shared locations are read back from the marker list, so they show
                // here only while their toggles are on. They are keyed by entity id or session id.
                items(markers.filter { it.markerType == MarkerType.DEVICE_TRACKER || it.markerType == MarkerType.SHARED_LOCATION }, key = { it.id }) { m ->
                    Text("${m.title}${m.snippet?.let { " · $it" } ?: ""}", Modifier.padding(horizontal = 12.dp))
                }
                items(traffic) { t ->
                    Text("${t.reportType} · ${t.severity}${t.description?.let { " · $it" } ?: ""}", Modifier.padding(horizontal = 12.dp))
                }
            }
        }
    }

    // The confirm callback's argument is destructured to its first component, the value typed into
    // the single "Name" field. The flag is cleared before the save call.
    if (saving) InputDialog("Save route", listOf("Name"), "Save", { saving = false }) { (name) ->
        saving = false
        viewModel.saveCurrentRoute(name)
    }
    if (state.showReportDialog) {
        // Each label is passed unchanged to reportTrafficIncident as the report type.
        val types = listOf("accident", "police", "hazard", "jam")
        AlertDialog(
            onDismissRequest = viewModel::dismissReportDialog,
            title = { Text("Report on the road") },
            text = { Column { types.forEach { t -> TextButton(onClick = { viewModel.reportTrafficIncident(t) }) { Text(t) } } } },
            confirmButton = { TextButton(onClick = viewModel::dismissReportDialog) { Text("Cancel") } }
        )
    }
}

/** Stand-in for the map canvas: the route's points as a line and the markers as dots, fitted to the box. */
@Composable
private fun MapCanvas(route: List<List<Double>>, markers: List<MapMarker>) {
    // Route coordinates are read as [longitude, latitude], so it[1] is latitude; each one needs at
    // least two elements. Markers are merged in so the bounds cover both.
    val all = route.map { it[1] to it[0] } + markers.map { it.position.latitude to it.position.longitude }
    Canvas(Modifier.fillMaxWidth().height(160.dp).background(Color(0xFFE8F0E0))) {
        // With no route points and no markers, only the background is drawn.
        if (all.isEmpty()) return@Canvas
        val minLat = all.minOf { it.first }; val maxLat = all.maxOf { it.first }
        val minLon = all.minOf { it.second }; val maxLon = all.maxOf { it.second }
        // Maps a coordinate into the box with a 16-pixel inset on every side and north at the top.
        // For example, with a width of 400 a longitude midway across the span gives x = 16 + 368 ×
        // 0.5 = 200, and lat = maxLat gives y = 16. Each span is clamped to 1e-9, so a single
        // point does not divide by zero; that point lands at the left and bottom inset.
        fun at(lat: Double, lon: Double) = Offset(
            (16 + (size.width - 32) * ((lon - minLon) / (maxLon - minLon).coerceAtLeast(1e-9))).toFloat(),
            (16 + (size.height - 32) * (1 - (lat - minLat) / (maxLat - minLat).coerceAtLeast(1e-9))).toFloat()
        )
        // zipWithNext draws n−1 segments, so a route of one point draws no line.
        route.zipWithNext { a, b -> drawLine(Color(0xFF1565C0), at(a[1], a[0]), at(b[1], b[0]), strokeWidth = 6f) }
        // Markers are drawn after the line so they sit on top of it. DEVICE_TRACKER and any other
        // unlisted type take the else color.
        markers.forEach { m ->
            val color = when (m.markerType) {
                MarkerType.USER_LOCATION -> Color(0xFF1E88E5)
                MarkerType.DESTINATION -> Color(0xFFD32F2F)
                MarkerType.SHARED_LOCATION -> Color(0xFF8E24AA)
                else -> Color(0xFF43A047)
            }
            drawCircle(color, radius = 10f, center = at(m.position.latitude, m.position.longitude))
        }
    }
}
