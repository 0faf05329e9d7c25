package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes the boolean [value] to [prefs] under [SettingsRepository.WIFI_ONLY_DOWNLOADS].
 */
internal fun applyWifiOnlyDownloads(prefs: MutablePreferences, value: Boolean) {
    // The key must be typed Boolean, or this assignment does not compile.
    prefs[SettingsRepository.WIFI_ONLY_DOWNLOADS] = value
}
