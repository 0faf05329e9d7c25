/*
 * Renders the storage and cache row of a settings lazy list from the screen's shared state holder.
 * Expanding the row asks the view model to load stats. The expanded body reads the latest state
 * and sends cache and auto-clear actions back to the view model.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storage
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

/** Lazy list item showing the expandable storage and cache section of the settings screen. */
internal class StorageSettingsItem(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        val icon = Icons.Default.Storage
        // Until stats are loaded, storageStats is null and the header shows a prompt string
        // instead of a size.
        val summary = uiState.value.storageStats?.let { formatBytes(it.cacheStats.totalSize) } ?: "Tap to view"
        // Storage stats are loaded lazily when the section is expanded
        ExpandableSettingsSection("Storage & Cache", icon, summary, { viewModel.loadStorageStats() }) {
            val settings = uiState.value.settings
            val storageStats = uiState.value.storageStats
            val isClearingCache = uiState.value.isClearingCache
            // Clearing everything only opens a confirmation dialog, while per-type clearing and
            // the auto-clear toggle call the view model directly.
            StorageSettingsContent(
                settings,
                storageStats,
                isClearingCache,
                { viewModel.showClearCacheDialog() },
                viewModel::clearCacheType,
                viewModel::setAutoClearCache
            )
        }
    }
}
