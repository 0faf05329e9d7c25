/*
 * Writes the chosen tile provider to preferences when invoked.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.MapTileProvider

internal class SetMapTileProvider(
    private val provider: MapTileProvider,
) : suspend (MutablePreferences) -> Unit {
    /**
     * Only the provider's name string is stored, so reading it back needs a lookup by that name.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.MAP_TILE_PROVIDER] = provider.name
    }
}
