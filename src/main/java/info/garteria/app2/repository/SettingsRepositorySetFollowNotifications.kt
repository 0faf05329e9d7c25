/*
 * Writes the follow-notifications flag into the passed preferences edit as given.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setFollowNotifications(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.FOLLOW_NOTIFICATIONS] = enabled
}
