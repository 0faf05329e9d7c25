/*
 * Stores the chosen audio quality as its enum constant name, matching the encoding importSettings
 * uses.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.AudioQuality

internal fun MutablePreferences.setAudioQuality(quality: AudioQuality) {
    this[SettingsRepository.AUDIO_QUALITY] = quality.name
}
