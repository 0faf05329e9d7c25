/*
 * Renders the Media Playback entry of a lazy settings list as an expandable section. It reads
 * settings from the shared UI state and wires view-model setters into MediaSettingsContent as
 * change callbacks.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

internal class MediaPlaybackItem(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ExpandableSettingsSection(
            title = "Media Playback",
            icon = Icons.Default.PlayCircle,
            summary = "Quality: ${uiState.value.settings.videoQuality.name.lowercase().replaceFirstChar { it.uppercase() }}",
        ) {
            // Reading uiState.value inside the section body subscribes that body to state changes,
            // so it recomposes when the settings change.
            val settings = uiState.value.settings
            // Keyed on viewModel, so the same callback instances survive recompositions and are
            // rebuilt only if a different view model is passed in.
            val onAutoplayChange = remember(viewModel) { viewModel::setVideoAutoplay }
            val onQualityChange = remember(viewModel) { viewModel::setVideoQuality }
            val onSubtitlesChange = remember(viewModel) { viewModel::setVideoSubtitlesEnabled }
            MediaSettingsContent(
                settings = settings,
                onAutoplayChange = onAutoplayChange,
                onQualityChange = onQualityChange,
                onSubtitlesChange = onSubtitlesChange,
            )
        }
    }
}
