/*
 * Adapts a stream of stored preferences into a stream of app settings, producing one settings
 * object per upstream snapshot.
 */
package info.garteria.app2.repository

import androidx.datastore.preferences.core.Preferences
import info.garteria.app2.data.model.AppSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Settings flow that converts Preferences to AppSettings.
 */
class SettingsFlow(
    private val flow: Flow<Preferences>
) : Flow<AppSettings> {
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        // Each call starts a new collection of the upstream flow, and nothing is cached between
        // collectors.
        flow.collect(SettingsFlowCollector(collector))
    }
}
