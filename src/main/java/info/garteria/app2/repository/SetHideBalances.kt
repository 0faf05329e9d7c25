/*
 * Writes the captured flag under the hide balances key when applied to mutable preferences,
 * replacing the previous value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal class SetHideBalances(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.HIDE_BALANCES] = enabled
    }
}
