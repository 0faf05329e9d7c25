package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.AppSettings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Collector for settings changes
 */
internal class SettingsLoadCollector(
    private val viewModel: SettingsViewModel
) : FlowCollector<AppSettings> {
    // Only the settings are replaced; the rest of the UI state is kept
    override suspend fun emit(value: AppSettings) {
        // update retries the copy if another write lands first, so concurrent changes to other
        // fields survive.
        viewModel._uiState.update { it.copy(settings = value) }
    }
}
