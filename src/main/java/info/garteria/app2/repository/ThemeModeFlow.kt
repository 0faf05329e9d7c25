/*
 * Exposes only the theme mode from the preferences stream, yielding one theme value for each
 * upstream snapshot.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.Preferences
import info.garteria.app2.data.model.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Theme mode flow that converts Preferences to ThemeMode.
 */
class ThemeModeFlow(
    private val flow: Flow<Preferences>
) : Flow<ThemeMode> {
    override suspend fun collect(collector: FlowCollector<ThemeMode>) {
        // Wraps the downstream collector so the mapping runs in the caller's coroutine.
        flow.collect(ThemeModeFlowCollector(collector))
    }
}
