/*
 * Writes the auto-lock timeout in minutes into a preferences edit, so 90 is stored as 60 and -5 as
 * 0.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setAutoLockTimeout(preferences: MutablePreferences, minutes: Int) {
    // stored as Int, clamped to 0..60
    preferences[SettingsRepository.AUTO_LOCK_TIMEOUT] = minutes.coerceIn(0, 60)
}
