/*
 * Writes the custom tile server URL into the edit verbatim, unvalidated.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setCustomTileServerUrl(preferences: MutablePreferences, url: String) {
    preferences[SettingsRepository.CUSTOM_TILE_SERVER_URL] = url
}
