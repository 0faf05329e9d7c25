/*
 * Decodes the theme entry of each preferences snapshot and forwards it, even when only other
 * settings changed.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.Preferences
import info.garteria.app2.data.model.ThemeMode
import kotlinx.coroutines.flow.FlowCollector

/**
 * Theme mode flow collector that converts Preferences to ThemeMode.
 */
class ThemeModeFlowCollector(
    private val collector: FlowCollector<ThemeMode>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key yields SYSTEM, and an unknown name throws from valueOf, the same decoding
        // SettingsFlowCollector applies.
        val mode = value[SettingsRepository.THEME_MODE]?.let { ThemeMode.valueOf(it) } ?: ThemeMode.SYSTEM
        collector.emit(mode)
    }
}
