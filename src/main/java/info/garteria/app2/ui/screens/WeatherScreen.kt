/*
 * Renders the weather page for WeatherViewModel. A top bar title opens a location dropdown, an
 * error banner sits above, and a pull-to-refresh area draws a content object built once per view
 * model. Screen flags for dialogs, dismissed and expanded alerts, station info and the satellite
 * and radar filters live in remembered MutableState holders. Those holders are passed by reference
 * to the content object and the dropdown, which can flip them, and this function then shows the
 * matching dialog. WeatherContentList lays out the page from a WeatherUiState snapshot and reports
 * taps through callbacks. LocationDialog and AlertPrefsDialog turn text fields into request
 * objects for the view model.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import info.garteria.app2.data.model.AddWeatherLocationRequest
import info.garteria.app2.data.model.DisplayUnit
import info.garteria.app2.data.model.RadarProductType
import info.garteria.app2.data.model.UpdateLocationAlertsRequest
import info.garteria.app2.data.model.UserWeatherLocation
import info.garteria.app2.data.model.WeatherAlert
import info.garteria.app2.data.model.WeatherForecast
import info.garteria.app2.data.model.WeatherStation
import info.garteria.app2.data.model.formatPrecipitation
import info.garteria.app2.data.model.formatPressure
import info.garteria.app2.data.model.formatTemp
import info.garteria.app2.data.model.formatVisibility
import info.garteria.app2.data.model.formatWindSpeed
import info.garteria.app2.ui.components.ErrorBanner
import info.garteria.app2.util.AppError
import info.garteria.app2.viewmodels.WeatherUiState
import info.garteria.app2.viewmodels.WeatherViewModel
import java.time.LocalDate

/**
 * The opt-in covers the experimental Material 3 APIs used below. WeatherScreen wires the state
 * holders, the top bar, refresh and the dialogs together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WeatherScreen(navController: NavController, viewModel: WeatherViewModel = hiltViewModel()) {
    // uiState is kept as a State rather than delegated, so helpers given it can read .value later
    // and still get the current state.
    val uiState = viewModel.uiState.collectAsState()
    val showAddLocationDialog = remember { mutableStateOf(false) }
    // Dismissed ids exist only in this composition; the view model's alert list is untouched, so
    // hidden alerts come back once this state is lost.
    val dismissedAlertIds = remember { mutableStateOf(setOf<String>()) }
    val expandedAlertIds = remember { mutableStateOf(setOf<String>()) }
    val showStationInfo = remember { mutableStateOf(false) }
    // An empty string means no filter is chosen; ChipRow shows it as the All chip.
    val selectedSatellite = remember { mutableStateOf("") }
    val selectedRadarProduct = remember { mutableStateOf("") }
    val selectedAlert = remember { mutableStateOf<WeatherAlert?>(null) }
    val locationDropdownExpanded = remember { mutableStateOf(false) }
    val alertPrefsLocation = remember { mutableStateOf<UserWeatherLocation?>(null) }
    val editingLocation = remember { mutableStateOf<UserWeatherLocation?>(null) }
    // remember(viewModel) builds the content object once per view model instance. Because it
    // receives the State holders, not their values, it keeps seeing updates without being rebuilt.
    val content = remember(viewModel) {
        PullToRefreshBoxContent(
            viewModel, uiState, navController, showAddLocationDialog, dismissedAlertIds, expandedAlertIds,
            showStationInfo, selectedSatellite, selectedRadarProduct, selectedAlert
        )
    }
    // History is shown for the selected station: its last seven days.
    val historyStation = uiState.value.selectedStation?.stationId
    // Keyed on the station id, the effect runs on first composition and again whenever the
    // selected station changes; with no station, nothing loads.
    LaunchedEffect(historyStation) {
        historyStation?.let {
            // The range runs from seven days before today to today, both sent as ISO yyyy-MM-dd
            // strings from LocalDate.toString.
            viewModel.loadWeatherHistory(it, LocalDate.now().minusDays(7).toString(), LocalDate.now().toString())
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Box {
                        // The whole row (icon, title and arrow) is the tap target that opens the
                        // location menu.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.clickable { locationDropdownExpanded.value = true }
                        ) {
                            LocationIconContent(uiState.value.selectedLocation != null)
                            // The title prefers sharedLocationName, then the selected location's
                            // label, then the fixed "Weather".
                            Text(uiState.value.sharedLocationName ?: uiState.value.selectedLocation?.label ?: "Weather")
                            Icon(Icons.Default.ArrowDropDown, contentDescription = "Locations")
                        }
                        DropdownMenu(
                            expanded = locationDropdownExpanded.value,
                            onDismissRequest = { locationDropdownExpanded.value = false }
                        ) {
                            // The dropdown gets a lambda instead of a snapshot, so each read
                            // returns uiState's value at that moment.
                            WeatherScreenDropdownContent(
                                { uiState.value }, viewModel, locationDropdownExpanded, alertPrefsLocation,
                                editingLocation, showAddLocationDialog
                            )
                        }
                    }
                },
                navigationIcon = { BackButton(navController) },
                actions = { WeatherTopBarActions(viewModel, navController, uiState) }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The error string is wrapped in AppError.Unknown for the banner; retry calls refresh.
            uiState.value.error?.let {
                ErrorBanner(error = AppError.Unknown(it), onDismiss = { viewModel.clearError() }, onRetry = { viewModel.refresh() })
            }
            // The indicator follows the view model's isRefreshing flag, and a pull calls refresh.
            PullToRefreshBox(
                isRefreshing = uiState.value.isRefreshing,
                onRefresh = { viewModel.refresh() },
                modifier = Modifier.fillMaxSize()
            ) {
                // Content is a member extension of the content object's type, so it is called
                // inside with(content).
                with(content) { Content() }
            }
        }
    }

    // Passing null opens the dialog in add mode with no delete action; on save the location is
    // added and the dialog closed.
    if (showAddLocationDialog.value) {
        LocationDialog(null, onDismiss = { showAddLocationDialog.value = false }, onDelete = null) {
            viewModel.addLocation(it)
            showAddLocationDialog.value = false
        }
    }
    // A non-null editingLocation opens the edit dialog. Delete and save both act on that
    // location's id and then clear the holder, which closes the dialog.
    editingLocation.value?.let { location ->
        LocationDialog(
            location,
            onDismiss = { editingLocation.value = null },
            onDelete = { viewModel.deleteLocation(location.id); editingLocation.value = null }
        ) {
            viewModel.updateLocation(location.id, it)
            editingLocation.value = null
        }
    }
    // Opens when the dropdown sets alertPrefsLocation. Saving sends the new preferences for that
    // location's id and closes the dialog.
    alertPrefsLocation.value?.let { location ->
        AlertPrefsDialog(location, onDismiss = { alertPrefsLocation.value = null }) {
            viewModel.updateLocationAlerts(location.id, it)
            alertPrefsLocation.value = null
        }
    }
    // Set when an alert headline is tapped. The optional fields (area, description, instruction,
    // sender) appear only when non-null.
    selectedAlert.value?.let { alert ->
        AlertDialog(
            onDismissRequest = { selectedAlert.value = null },
            confirmButton = { TextButton(onClick = { selectedAlert.value = null }) { Text("Close") } },
            title = { Text(alert.headline) },
            text = {
                Column {
                    Text("${alert.eventType} · ${alert.severity} · ${alert.urgency} · ${alert.certainty}")
                    alert.affectedAreaDesc?.let { Text("Area: $it") }
                    alert.description?.let { Text(it) }
                    alert.instruction?.let { Text("Instructions: $it") }
                    alert.sender?.let { Text("From: $it") }
                    Text("Effective ${fmtTs(alert.effectiveAt)} · expires ${fmtTs(alert.expiresAt)}")
                }
            }
        )
    }
}

/** The unit the toggle switches to is the other one; the label names the unit shown now. */
@Composable
internal fun ToggleButtonContent(uiState: State<WeatherUiState>) {
    Text(if (uiState.value.displayUnit == DisplayUnit.METRIC) "°C" else "°F")
}

/**
 * WeatherContentList keeps no state of its own. It takes plain values and reports every tap
 * through callbacks, so the caller owns all changes. Each section is a keyed LazyColumn item, and
 * the hourly, daily and history sections are left out entirely when their lists are empty.
 */
@Composable
internal fun WeatherContentList(
    state: WeatherUiState,
    dismissedAlertIds: Set<String>,
    expandedAlertIds: Set<String>,
    showStationInfo: Boolean,
    selectedSatellite: String,
    selectedRadarProduct: String,
    onDismissAlert: (String) -> Unit,
    onToggleExpand: (String) -> Unit,
    onSelectAlert: (WeatherAlert) -> Unit,
    onToggleStationInfo: () -> Unit,
    onSelectStation: (WeatherStation) -> Unit,
    onSatelliteSelected: (String) -> Unit,
    onRadarProductSelected: (String) -> Unit,
    onAddLocation: () -> Unit,
    onIonosphere: () -> Unit
) {
    // The display unit is read once and passed to every formatter below, so all figures switch
    // units together.
    val unit = state.displayUnit
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Dismissed alerts are filtered out before listing. The "alert-" prefix keeps alert keys
        // apart from fixed section keys such as "current" or "radar".
        items(state.weatherAlerts.filter { it.id !in dismissedAlertIds }, key = { "alert-" + it.id }) { alert ->
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only the headline opens the detail dialog. weight(1f) gives it the
                        // leftover width, so the two icon buttons stay at the end of the row.
                        Text(alert.headline, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f).clickable { onSelectAlert(alert) })
                        IconButton(onClick = { onToggleExpand(alert.id) }) {
                            Icon(if (alert.id in expandedAlertIds) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = "Expand alert")
                        }
                        IconButton(onClick = { onDismissAlert(alert.id) }) { Icon(Icons.Default.Close, contentDescription = "Dismiss alert") }
                    }
                    Text("${alert.severity} · ${alert.eventType}", style = MaterialTheme.typography.labelSmall)
                    // The description shows only when the alert is expanded and actually has one.
                    if (alert.id in expandedAlertIds) alert.description?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                }
            }
        }
        // This card is always present; without an observation it shows a placeholder line instead
        // of readings.
        item(key = "current") {
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    val obs = state.currentObservation
                    if (obs == null) {
                        Text("No current observation", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    } else {
                        // Each reading is optional and produces a line only when non-null,
                        // formatted in the selected unit.
                        obs.tempC?.let { Text(it.formatTemp(unit), style = MaterialTheme.typography.displaySmall) }
                        obs.weatherDescription?.let { Text(it) }
                        obs.tempFeelsLikeC?.let { Text("Feels like ${it.formatTemp(unit)}") }
                        // Humidity is truncated by toInt, so 67.8 shows as 67%.
                        obs.humidityPct?.let { Text("Humidity ${it.toInt()}%") }
                        // A missing wind direction is replaced by an empty string, leaving just
                        // the formatted speed.
                        obs.windSpeedMs?.let { Text("Wind ${it.formatWindSpeed(unit)} ${obs.windDirCardinal ?: ""}") }
                        obs.pressureHpa?.let { Text("Pressure ${it.formatPressure(unit)}") }
                        obs.visibilityKm?.let { Text("Visibility ${it.formatVisibility(unit)}") }
                        obs.precipitationMm?.let { Text("Precipitation ${it.formatPrecipitation(unit)}") }
                        Text("Observed ${fmtTs(obs.observedAt)}", style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
        // Hourly and daily forecasts share ForecastRow and are added only when their list has
        // entries.
        if (state.hourlyForecasts.isNotEmpty()) item(key = "hourly") { ForecastRow("Hourly", state.hourlyForecasts, unit) }
        if (state.dailyForecasts.isNotEmpty()) item(key = "daily") { ForecastRow("Daily", state.dailyForecasts, unit) }
        item(key = "radar") {
            Column {
                Text("Radar", style = MaterialTheme.typography.titleSmall)
                // The radar chips are "" (shown as All) followed by every RadarProductType name;
                // the callback receives that name string.
                ChipRow(listOf("") + RadarProductType.values().map { it.name }, selectedRadarProduct, onRadarProductSelected)
                state.radarData.forEach {
                    Text("${it.radarName ?: it.radarSite} · ${it.productType} · ${fmtTs(it.scanTime)}", style = MaterialTheme.typography.bodySmall)
                    AsyncImage(model = it.imageUrl, contentDescription = "Radar ${it.radarSite}", modifier = Modifier.size(120.dp))
                }
            }
        }
        item(key = "satellite") {
            Column {
                Text("Satellite", style = MaterialTheme.typography.titleSmall)
                // The chips come from the current images' satellites plus the selected one, with
                // blanks dropped and duplicates removed. For example, images from A, A and B with
                // C selected give All, A, B, C, so the active choice always stays visible.
                val satellites = (state.satelliteImages.map { it.satellite } + selectedSatellite).filter { it.isNotBlank() }.distinct()
                ChipRow(listOf("") + satellites, selectedSatellite, onSatelliteSelected)
                state.satelliteImages.forEach {
                    Text("${it.satellite} · ${it.imageType} · ${fmtTs(it.passStart)}", style = MaterialTheme.typography.bodySmall)
                    // A thumbnail is preferred when present; otherwise the full image URL is
                    // loaded.
                    AsyncImage(model = it.thumbnailUrl ?: it.imageUrl, contentDescription = "Satellite ${it.satellite}", modifier = Modifier.size(120.dp))
                }
            }
        }
        item(key = "stations") {
            Column {
                // The whole header row toggles the station list, and its count shows even while
                // the list is collapsed.
                Row(Modifier.fillMaxWidth().clickable(onClick = onToggleStationInfo), verticalAlignment = Alignment.CenterVertically) {
                    Text("Stations (${state.nearbyStations.size})", style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                    Icon(if (showStationInfo) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = "Station info")
                }
                state.selectedStation?.let { Text("Selected: ${it.name} (${it.stationType})", style = MaterialTheme.typography.bodySmall) }
                // Coordinates are formatted to two decimals in the default locale, e.g. 51.4772
                // and 7.1 give "51.48, 7.10". The selected station gets a check mark, and tapping
                // a row selects that station.
                if (showStationInfo) state.nearbyStations.forEach { station ->
                    Text(
                        "${station.name} · %.2f, %.2f".format(station.lat, station.lon) +
                            if (station.stationId == state.selectedStation?.stationId) " ✓" else "",
                        modifier = Modifier.fillMaxWidth().clickable { onSelectStation(station) }.padding(vertical = 6.dp)
                    )
                }
            }
        }
        // Each day shows min and max, with "-" for a missing value; precipitation is appended only
        // when present.
        if (state.historyData.isNotEmpty()) item(key = "history") {
            Column {
                Text("History", style = MaterialTheme.typography.titleSmall)
                state.historyData.forEach { day ->
                    Text(
                        "${day.dateVal}: ${day.tempMinC?.formatTemp(unit) ?: "-"} / ${day.tempMaxC?.formatTemp(unit) ?: "-"}" +
                            (day.precipitationTotalMm?.let { " · ${it.formatPrecipitation(unit)}" } ?: ""),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        item(key = "links") {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The "Local stations" button is wired to the onAddLocation callback.
                OutlinedButton(onClick = onAddLocation) { Text("Local stations") }
                OutlinedButton(onClick = onIonosphere) { Text("Ionosphere") }
            }
        }
    }
}

/**
 * ForecastRow draws one small column per forecast inside a horizontally scrolling row.
 */
@Composable
private fun ForecastRow(title: String, forecasts: List<WeatherForecast>, unit: DisplayUnit) {
    Column {
        Text(title, style = MaterialTheme.typography.titleSmall)
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            forecasts.forEach { f ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(fmtTs(f.validFrom), style = MaterialTheme.typography.labelSmall)
                    // The main figure uses tempC, falls back to tempHighC, and shows "-" when both
                    // are null.
                    val temp = f.tempC ?: f.tempHighC
                    Text(temp?.formatTemp(unit) ?: "-")
                    f.tempLowC?.let { Text(it.formatTemp(unit), style = MaterialTheme.typography.bodySmall) }
                    // The precipitation probability is printed as given, with a percent sign
                    // appended.
                    f.precipitationProbabilityPct?.let { Text("$it%", style = MaterialTheme.typography.labelSmall) }
                }
            }
        }
    }
}

/** Chips for the options; "" is shown as All. */
@Composable
internal fun ChipRow(options: List<String>, selected: String?, onSelect: (String) -> Unit) {
    // A null selection is compared as "", so it highlights the All chip. Matching is by string
    // equality, so repeated options would all highlight together.
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { option ->
            FilterChip(selected = option == (selected ?: ""), onClick = { onSelect(option) }, label = { Text(option.ifEmpty { "All" }) })
        }
    }
}

/**
 * A null location opens the dialog in add mode with empty fields; otherwise the fields are
 * prefilled from that location. onDelete is passed only when editing.
 */
@Composable
private fun LocationDialog(
    location: UserWeatherLocation?,
    onDismiss: () -> Unit,
    onDelete: (() -> Unit)?,
    onSave: (AddWeatherLocationRequest) -> Unit
) {
    // Fields are held as text so partial input such as "-" can be typed, and parsing waits until
    // save. remember has no keys, so values are read once each time the dialog enters composition.
    val label = remember { mutableStateOf(location?.label ?: "") }
    val lat = remember { mutableStateOf(location?.lat?.toString() ?: "") }
    val lon = remember { mutableStateOf(location?.lon?.toString() ?: "") }
    val stationId = remember { mutableStateOf(location?.stationId ?: "") }
    val primary = remember { mutableStateOf(location?.isPrimary ?: false) }
    // Save is enabled only when the label is not blank and both coordinates parse as Double, which
    // keeps the !! in its onClick from failing. The label is trimmed, and a blank station id
    // becomes null.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (location == null) "Add Location" else "Edit Location") },
        text = {
            Column {
                OutlinedTextField(label.value, { label.value = it }, label = { Text("Label") }, singleLine = true)
                OutlinedTextField(lat.value, { lat.value = it }, label = { Text("Latitude") }, singleLine = true)
                OutlinedTextField(lon.value, { lon.value = it }, label = { Text("Longitude") }, singleLine = true)
                OutlinedTextField(stationId.value, { stationId.value = it }, label = { Text("Station ID (optional)") }, singleLine = true)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(primary.value, { primary.value = it })
                    Text("Primary location")
                }
                // The delete button appears only when a delete action was given, i.e. in edit
                // mode.
                onDelete?.let { TextButton(onClick = it) { Text("Delete location", color = MaterialTheme.colorScheme.error) } }
            }
        },
        confirmButton = {
            val latValue = lat.value.toDoubleOrNull()
            val lonValue = lon.value.toDoubleOrNull()
            TextButton(
                enabled = label.value.isNotBlank() && latValue != null && lonValue != null,
                onClick = {
                    onSave(AddWeatherLocationRequest(label.value.trim(), latValue!!, lonValue!!, stationId.value.ifBlank { null }, primary.value))
                }
            ) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/**
 * The dialog is prefilled from the location's current flags and thresholds. Save is always
 * enabled, and each threshold that is empty or not a number is sent as null, e.g. "30" becomes
 * 30.0 while "" and "abc" become null.
 */
@Composable
private fun AlertPrefsDialog(location: UserWeatherLocation, onDismiss: () -> Unit, onSave: (UpdateLocationAlertsRequest) -> Unit) {
    val severe = remember { mutableStateOf(location.alertSevere) }
    val rain = remember { mutableStateOf(location.alertRain) }
    val snow = remember { mutableStateOf(location.alertSnow) }
    val high = remember { mutableStateOf(location.alertTempThresholdHighC?.toString() ?: "") }
    val low = remember { mutableStateOf(location.alertTempThresholdLowC?.toString() ?: "") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Alerts for ${location.label}") },
        text = {
            Column {
                // Each label is paired with its own state holder, so one loop draws the three
                // checkboxes and every toggle writes back to the right flag.
                listOf("Severe weather" to severe, "Rain" to rain, "Snow" to snow).forEach { (name, state) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(state.value, { state.value = it })
                        Spacer(Modifier.width(4.dp))
                        Text(name)
                    }
                }
                // Both threshold fields are labelled in °C regardless of the display unit, and
                // their text is parsed only when Save is pressed.
                OutlinedTextField(high.value, { high.value = it }, label = { Text("High temperature °C") }, singleLine = true)
                OutlinedTextField(low.value, { low.value = it }, label = { Text("Low temperature °C") }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                onSave(UpdateLocationAlertsRequest(severe.value, rain.value, snow.value, high.value.toDoubleOrNull(), low.value.toDoubleOrNull()))
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
