/*
 * Renders the theme row of a settings lazy list. The collapsed header summarises the current theme
 * mode from the shared state. The expanded body hands the view model's setters for theme mode,
 * accent color, high contrast and text scale to the theme content.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import info.garteria.app2.data.model.ThemeMode
import info.garteria.app2.viewmodels.SettingsUiState
import info.garteria.app2.viewmodels.SettingsViewModel

/** Lazy list item showing the expandable theme section of the settings screen. */
internal class ThemeSettingsItem(
    private val uiState: State<SettingsUiState>,
    private val viewModel: SettingsViewModel
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        val icon = Icons.Default.Palette
        val themeMode = uiState.value.settings.themeMode
        val title = "Theme"
        // A when used as an expression must be exhaustive, so a new ThemeMode value needs its own
        // label branch here before this compiles.
        val summary = when (themeMode) {
            ThemeMode.SYSTEM -> "System default"
            ThemeMode.LIGHT -> "Light"
            ThemeMode.DARK -> "Dark"
        }
        // Unlike the storage section, expanding this one triggers no load, because the settings
        // are already in state.
        ExpandableSettingsSection(title, icon, summary) {
            // Settings are read inside the body lambda so that the expanded content uses the
            // current state value.
            val settings = uiState.value.settings
            ThemeSettingsContent(
                settings,
                viewModel::setThemeMode,
                viewModel::setAccentColor,
                viewModel::setHighContrastMode,
                viewModel::setTextScale
            )
        }
    }
}
