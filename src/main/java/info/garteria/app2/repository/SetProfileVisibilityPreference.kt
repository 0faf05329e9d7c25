/*
 * Saves profile visibility as the PrivacyLevel constant's name string, so the stored text changes
 * if that constant is renamed.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.PrivacyLevel

internal fun setProfileVisibilityPreference(prefs: MutablePreferences, level: PrivacyLevel) {
    prefs[SettingsRepository.PROFILE_VISIBILITY] = level.name
}
