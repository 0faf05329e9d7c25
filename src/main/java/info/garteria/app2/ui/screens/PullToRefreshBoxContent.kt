/*
 * Picks what the weather screen shows inside a box: a loading spinner, a prompt to add a location,
 * or the full weather list. The class holds the view model, a read-only UI state and several
 * mutable UI holders supplied by the caller. Content reads those holders while composing and
 * passes their plain values to the list. The list's callbacks write back into the same holders,
 * call the view model, or navigate. Because Compose state is read during composition, each write
 * triggers a redraw with the new values.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import info.garteria.app2.data.model.WeatherAlert
import info.garteria.app2.ui.components.EmptyState
import info.garteria.app2.viewmodels.WeatherUiState
import info.garteria.app2.viewmodels.WeatherViewModel

class PullToRefreshBoxContent(
    private val viewModel: WeatherViewModel,
    private val uiState: State<WeatherUiState>,
    private val navController: NavController,
    private val showAddLocationDialog: MutableState<Boolean>,
    private val dismissedAlertIds: MutableState<Set<String>>,
    private val expandedAlertIds: MutableState<Set<String>>,
    private val showStationInfo: MutableState<Boolean>,
    private val selectedSatellite: MutableState<String>,
    private val selectedRadarProduct: MutableState<String>,
    private val selectedAlert: MutableState<WeatherAlert?>,
) {
    /**
     * Declared as a BoxScope extension, so it can only be called from inside a Box's content
     * lambda.
     */
    @Composable
    fun BoxScope.Content() {
        // Only the State holder is aliased here. Each branch reads state.value itself, so every
        // check sees the current state.
        val state = uiState

        when {
            // The spinner needs both conditions. If isLoading is true but an observation already
            // exists, control falls through to the list, so older data stays visible while a
            // refresh runs.
            state.value.isLoading && state.value.currentObservation == null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "Loading weather data...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
            // This branch is reached only when the first branch did not apply. For example, with
            // no observation and two saved locations, it is skipped and the list is shown instead.
            state.value.currentObservation == null && state.value.savedLocations.isEmpty() -> {
                EmptyState(
                    Icons.Default.Cloud,
                    "No weather locations",
                    "Add a location to see weather data",
                    actionText = "Add Location",
                    onAction = { showAddLocationDialog.value = true }
                )
            }
            else -> {
                // Dismissed ids are only added, never removed here; adding an id already in the
                // set leaves it unchanged. Expand toggles membership of an id. A radar product
                // choice is stored even when no location is selected, but then no radar load is
                // started.
                WeatherContentList(
                    state = state.value,
                    dismissedAlertIds = dismissedAlertIds.value,
                    expandedAlertIds = expandedAlertIds.value,
                    showStationInfo = showStationInfo.value,
                    selectedSatellite = selectedSatellite.value,
                    selectedRadarProduct = selectedRadarProduct.value,
                    onDismissAlert = { dismissedAlertIds.value = dismissedAlertIds.value + it },
                    onToggleExpand = {
                        expandedAlertIds.value = if (expandedAlertIds.value.contains(it))
                            expandedAlertIds.value - it else expandedAlertIds.value + it
                    },
                    onSelectAlert = { selectedAlert.value = it },
                    onToggleStationInfo = { showStationInfo.value = !showStationInfo.value },
                    onSelectStation = { viewModel.selectStation(it) },
                    onSatelliteSelected = {
                        selectedSatellite.value = it
                        viewModel.loadSatelliteImages(it)
                    },
                    onRadarProductSelected = {
                        selectedRadarProduct.value = it
                        state.value.selectedLocation?.let { loc ->
                            viewModel.loadRadarData(loc.lat, loc.lon, product = it)
                        }
                    },
                    onAddLocation = {
                        navController.navigate("weather_local") {
                            // If this destination is already on top of the back stack, no second
                            // copy is pushed onto it.
                            launchSingleTop = true
                        }
                    },
                    onIonosphere = {
                        navController.navigate("ionosphere") {
                            // Same single-top rule as the local-weather route, applied to the
                            // ionosphere screen.
                            launchSingleTop = true
                        }
                    }
                )
            }
        }
    }
}
