package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes the boolean [value] to [prefs] under [SettingsRepository.VOIP_NOTIFICATIONS].
 */
internal fun applyVoipNotifications(prefs: MutablePreferences, value: Boolean) {
    // Overwrites any earlier value; false is kept as a stored value, not a removal.
    prefs[SettingsRepository.VOIP_NOTIFICATIONS] = value
}
