/*
 * Writes the captured flag under the HF radio enabled key when invoked on mutable preferences,
 * overwriting any earlier value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetHfRadioEnabled(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.HF_RADIO_ENABLED] = enabled
    }
}
