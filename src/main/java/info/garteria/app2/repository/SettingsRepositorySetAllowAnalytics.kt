/*
 * Sets the analytics opt-in flag on the receiver, overwriting its prior value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAllowAnalytics(enabled: Boolean) {
    this[SettingsRepository.ALLOW_ANALYTICS] = enabled
}
