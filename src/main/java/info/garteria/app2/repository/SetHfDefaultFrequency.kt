/*
 * Writes the captured frequency unchanged under the HF default frequency key, replacing any
 * earlier value, when invoked on mutable preferences.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetHfDefaultFrequency(
    private val frequency: Double,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.HF_DEFAULT_FREQUENCY] = frequency
    }
}
