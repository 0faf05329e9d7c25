/*
 * Writes the auto-clear-cache flag into the receiver, replacing any stored value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAutoClearCache(enabled: Boolean) {
    this[SettingsRepository.AUTO_CLEAR_CACHE] = enabled
}
