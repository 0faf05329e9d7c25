/*
 * Wipes every entry from the receiver preferences, not just the settings keys.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.resetToDefaults() {
    this.clear()
}
