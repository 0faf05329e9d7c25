/*
 * Writes the captured flag under the high contrast mode key when applied to mutable preferences,
 * replacing the previous value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetHighContrastMode(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.HIGH_CONTRAST_MODE] = enabled
    }
}
