/*
 * Builds the entries of the saved-locations dropdown menu: one row per saved location, then a
 * final "Add Location" entry. Tapping a row asks the view model to select that location. The bell
 * and pencil icons instead store the location in caller-owned state holders for alert preferences
 * or editing. Every action first sets locationDropdownExpanded to false, so the menu closes before
 * the next state change.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.UserWeatherLocation
import info.garteria.app2.viewmodels.WeatherUiState
import info.garteria.app2.viewmodels.WeatherViewModel

/**
 * The ColumnScope receiver means this is called from inside a dropdown's column content. uiState
 * is passed as a lambda, so each place below reads the latest state when it runs.
 */
@Composable
internal fun ColumnScope.WeatherScreenDropdownContent(
    uiState: () -> WeatherUiState,
    viewModel: WeatherViewModel,
    locationDropdownExpanded: MutableState<Boolean>,
    alertPrefsLocation: MutableState<UserWeatherLocation?>,
    editingLocation: MutableState<UserWeatherLocation?>,
    showAddLocationDialog: MutableState<Boolean>
) {
    uiState().savedLocations.forEach { location ->

        val onSelect = remember(viewModel, location) {
            {
                viewModel.selectLocation(location)
                locationDropdownExpanded.value = false
            }
        }
        DropdownMenuItem(
            text = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only the primary location gets the home icon and its 8dp gap, so labels of
                    // non-primary rows start further left.
                    if (location.isPrimary) {
                        Icon(
                            Icons.Default.Home,
                            contentDescription = "Primary",
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    // weight(1f) takes all remaining row width, pushing the bell and pencil icons
                    // to the row's end.
                    Text(location.label, modifier = Modifier.weight(1f))

                    // Keyed only on location. The click is handled by the icon's own clickable, so
                    // it opens alert preferences rather than selecting the row.
                    val alertPrefsOnClick = remember(location) {
                        {
                            locationDropdownExpanded.value = false
                            alertPrefsLocation.value = location
                        }
                    }
                    // Highlighted when any alert type is enabled for this location
                    Icon(
                        imageVector = Icons.Default.Notifications,
                        contentDescription = "Alert preferences",
                        modifier = Modifier
                            .size(18.dp)
                            .clickable(onClick = alertPrefsOnClick),
                        tint = if (location.alertSevere || location.alertRain || location.alertSnow)
                            MaterialTheme.colorScheme.primary
                        else
                            MaterialTheme.colorScheme.onSurfaceVariant
                    )

                    Spacer(Modifier.width(6.dp))
                    // Same pattern as the bell: the pencil closes the menu and publishes the
                    // location to edit, without selecting it.
                    val editOnClick = remember(location) {
                        {
                            locationDropdownExpanded.value = false
                            editingLocation.value = location
                        }
                    }
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit location",
                        modifier = Modifier
                            .size(18.dp)
                            .clickable(onClick = editOnClick),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            },
            onClick = onSelect,
            trailingIcon = {
                if (uiState().selectedLocation?.id == location.id) {
                    // The check appears only when the selected location's id equals this row's id,
                    // so no row is checked when nothing is selected.
                    Icon(
                        Icons.Default.Check,
                        contentDescription = "Selected",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        )
    }
    // With no saved locations there is no divider, and the menu shows only the Add entry.
    if (uiState().savedLocations.isNotEmpty()) {
        HorizontalDivider()
    }
    // Has no keys, so it keeps writing to the state holders captured at first composition.
    val onAddLocation = remember {
        {
            locationDropdownExpanded.value = false
            showAddLocationDialog.value = true
        }
    }
    DropdownMenuItem(
        text = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the text beside it already names the
                // action.
                Icon(
                    Icons.Default.Add,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(8.dp))
                Text("Add Location", color = MaterialTheme.colorScheme.primary)
            }
        },
        onClick = onAddLocation
    )
}
