/*
 * Renders the network part of the settings list as an expandable section that summarises the
 * current transport priority, with the body drawn by NetworkSettingsContent.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

/**
 * Helper class for network settings item
 */
internal class NetworkSettingsItem(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope
    ) {
        // The summary reads uiState.value during composition, so it recomposes when the state
        // changes; a name WIFI shows as Wifi.
        ExpandableSettingsSection(
            title = "Network Settings",
            icon = Icons.Default.Wifi,
            summary = "Transport: ${
                uiState.value.settings.transportPriority
                    .name.lowercase().replaceFirstChar { it.uppercase() }
            }"
        ) {
            // Passes the State holder rather than a snapshot, so the content reads current values
            // itself.
            NetworkSettingsContent(viewModel, uiState)
        }
    }
}
