/*
 * Writes the HF_AUTO_TUNE flag into the passed preferences edit, unchanged.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setHfAutoTune(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.HF_AUTO_TUNE] = enabled
}
