/*
 * Writes the reduce motion flag into the mutable preferences, replacing any earlier value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setReduceMotionPreference(prefs: MutablePreferences, enabled: Boolean) {
    prefs[SettingsRepository.REDUCE_MOTION] = enabled
}
