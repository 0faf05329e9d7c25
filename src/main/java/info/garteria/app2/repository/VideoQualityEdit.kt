package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.VideoQuality

/**
 * Writes the video-quality enum [value] to [prefs] under [SettingsRepository.VIDEO_QUALITY].
 *
 * Stores the enum's `name`, not its ordinal.
 */
internal fun applyVideoQuality(prefs: MutablePreferences, value: VideoQuality) {
    // The stored string follows the constant's name exactly, so renaming a VideoQuality constant
    // changes it.
    prefs[SettingsRepository.VIDEO_QUALITY] = value.name
}
