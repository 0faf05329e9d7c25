package info.garteria.app2.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Writes the traffic-layer setting [value] to [prefs] under [SettingsRepository.SHOW_TRAFFIC_LAYER]. */
internal fun applyShowTrafficLayer(prefs: MutablePreferences, value: Boolean) {
    // Replaces any earlier value under this key; the key must be Boolean-typed.
    prefs[SettingsRepository.SHOW_TRAFFIC_LAYER] = value
}
