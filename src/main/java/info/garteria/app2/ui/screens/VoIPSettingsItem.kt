/*
 * Renders the VoIP Settings entry of a lazy settings list as an expandable section. Its summary
 * shows the current audio quality, and its body passes the current settings and four view-model
 * setters to VoIPSettingsContent.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

internal class VoIPSettingsItem(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ExpandableSettingsSection(
            title = "VoIP Settings",
            icon = Icons.Default.Call,
            summary = "Audio: ${uiState.value.settings.audioQuality.name.lowercase().replaceFirstChar { it.uppercase() }}",
        ) {
            // Reads the state inside the body so the expanded content recomposes with fresh
            // settings.
            val settings = uiState.value.settings
            // Each setter reference is remembered per viewModel, so the callbacks stay the same
            // objects across recompositions and are rebuilt only for a different view model.
            val onQualityChange = remember(viewModel) { viewModel::setAudioQuality }
            val onEchoChange = remember(viewModel) { viewModel::setEchoCancellation }
            val onNoiseChange = remember(viewModel) { viewModel::setNoiseSuppression }
            val onGainChange = remember(viewModel) { viewModel::setAutoGainControl }
            VoIPSettingsContent(
                settings = settings,
                onQualityChange = onQualityChange,
                onEchoChange = onEchoChange,
                onNoiseChange = onNoiseChange,
                onGainChange = onGainChange,
            )
        }
    }
}
