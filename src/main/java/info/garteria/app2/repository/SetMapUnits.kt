/*
 * Writes the captured units string unchanged under the map units key, with no check on which
 * values are allowed.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetMapUnits(
    private val units: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.MAP_UNITS] = units
    }
}
