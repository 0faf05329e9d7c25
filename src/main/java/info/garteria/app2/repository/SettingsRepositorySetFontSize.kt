/*
 * Writes the font size into a preferences edit, clamped to 0.8–1.4.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun setFontSize(preferences: MutablePreferences, size: Float) {
    // 2.0f is stored as 1.4f, and 0.5f as 0.8f.
    preferences[SettingsRepository.FONT_SIZE] = size.coerceIn(0.8f, 1.4f)
}
