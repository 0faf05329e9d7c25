package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.ThemeMode

/**
 * Writes the theme-mode enum [value] to [prefs] under [SettingsRepository.THEME_MODE].
 *
 * Stores the enum's `name`, not its ordinal.
 */
internal fun applyThemeMode(prefs: MutablePreferences, value: ThemeMode) {
    // Renaming a ThemeMode constant changes this string, so earlier stored names stop matching it.
    prefs[SettingsRepository.THEME_MODE] = value.name
}
