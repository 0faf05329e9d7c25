/*
 * Records whether last seen is shown, overwriting any earlier boolean under that key.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setShowLastSeenPreference(prefs: MutablePreferences, enabled: Boolean) {
    prefs[SettingsRepository.SHOW_LAST_SEEN] = enabled
}
