/*
 * Writes the biometric flag into the passed preferences edit, unchanged.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setBiometricEnabled(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.BIOMETRIC_ENABLED] = enabled
}
