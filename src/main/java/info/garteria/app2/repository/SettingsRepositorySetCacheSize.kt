/*
 * Writes the cache size into the passed edit unclamped, so negatives pass.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setCacheSize(preferences: MutablePreferences, size: Long) {
    preferences[SettingsRepository.CACHE_SIZE] = size
}
