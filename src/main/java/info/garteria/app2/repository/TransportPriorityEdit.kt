package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences
import info.garteria.app2.data.model.TransportPriority

/**
 * Writes the transport-priority enum [value] to [prefs] under
 * [SettingsRepository.TRANSPORT_PRIORITY].
 *
 * Stores the enum's `name`, not its ordinal.
 */
internal fun applyTransportPriority(prefs: MutablePreferences, value: TransportPriority) {
    // Reordering TransportPriority constants leaves the stored string unchanged; renaming one
    // changes what is written.
    prefs[SettingsRepository.TRANSPORT_PRIORITY] = value.name
}
