/*
 * Writes the read-receipts flag into the receiver, replacing any stored value.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAllowReadReceipts(enabled: Boolean) {
    this[SettingsRepository.ALLOW_READ_RECEIPTS] = enabled
}
