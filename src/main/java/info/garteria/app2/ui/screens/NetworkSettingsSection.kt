/*
 * Renders the network settings body from the current settings and routes each control change
 * straight to the matching view model setter, so the shown values change only when the view model
 * updates its UI state.
 */
package info.garteria.app2.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import info.garteria.app2.data.model.AppSettings
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

// Body of the expandable network section, wired to the view model setters.
internal class NetworkSettingsSection(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>,
) {
    @Composable
    operator fun invoke() {
        // Reading uiState.value during composition makes this body recompose whenever the view
        // model publishes new settings.
        val settings: AppSettings = uiState.value.settings
        NetworkSettingsContent(
            settings = settings,
            onTransportPriorityChanged = viewModel::setTransportPriority,
            onWifiOnlyChanged = viewModel::setWifiOnlyDownloads,
            onDataSaverChanged = viewModel::setDataSaverMode,
            onOfflineModeChanged = viewModel::setOfflineModeEnabled,
        )
    }
}
