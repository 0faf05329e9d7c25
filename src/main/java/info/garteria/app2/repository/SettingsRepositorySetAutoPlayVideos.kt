/*
 * Writes the auto-play-videos flag into the passed preferences edit, unchanged.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setAutoPlayVideos(preferences: MutablePreferences, enabled: Boolean) {
    preferences[SettingsRepository.AUTO_PLAY_VIDEOS] = enabled
}
