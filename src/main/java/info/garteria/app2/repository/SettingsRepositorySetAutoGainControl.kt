/*
 * Writes the auto-gain-control flag into the receiver, replacing any stored value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAutoGainControl(enabled: Boolean) {
    this[SettingsRepository.AUTO_GAIN_CONTROL] = enabled
}
