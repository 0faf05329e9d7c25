package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes the boolean [value] to [prefs] under [SettingsRepository.USE_DYNAMIC_COLORS].
 */
internal fun applyUseDynamicColors(prefs: MutablePreferences, value: Boolean) {
    // Writing false stores false explicitly rather than removing the key.
    prefs[SettingsRepository.USE_DYNAMIC_COLORS] = value
}
