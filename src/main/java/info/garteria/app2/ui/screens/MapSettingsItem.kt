/*
 * Renders the map part of the settings list: an expandable section whose summary names the current
 * tile provider and whose body binds each map control to a SettingsViewModel setter. The instance
 * keeps the state holder and view model, and calling it composes the section.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

/**
 * Helper class for map settings item
 */
internal class MapSettingsItem(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // The summary lowercases the provider's name and then capitalises its first letter, so a
        // name OSM shows as "Provider: Osm".
        ExpandableSettingsSection(
            title = "Map Settings",
            icon = Icons.Default.Map,
            summary = "Provider: ${
                uiState.value.settings.mapTileProvider
                    .name.lowercase().replaceFirstChar { it.uppercase() }
            }"
        ) {
            val settings = uiState.value.settings
            MapSettingsContent(
                settings = settings,
                onProviderChange = viewModel::setMapTileProvider,
                onCustomUrlChange = viewModel::setCustomTileServerUrl,
                onOfflineMapsChange = viewModel::setOfflineMapsEnabled,
                onTrafficLayerChange = viewModel::setShowTrafficLayer,
                onUnitsChange = viewModel::setMapUnits
            )
        }
    }
}
