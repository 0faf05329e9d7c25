/*
 * Sets the show location on map flag in the mutable preferences, replacing its previous value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setShowLocationOnMapPreference(prefs: MutablePreferences, enabled: Boolean) {
    prefs[SettingsRepository.SHOW_LOCATION_ON_MAP] = enabled
}
