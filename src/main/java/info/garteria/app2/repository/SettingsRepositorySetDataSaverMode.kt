/*
 * Writes the data-saver flag into the passed preferences edit, unchanged.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setDataSaverMode(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.DATA_SAVER_MODE] = enabled
}
