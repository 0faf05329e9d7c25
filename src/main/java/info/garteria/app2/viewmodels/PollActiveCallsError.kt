/*
 * A polling error handler for call-list flows that ignores the throwable and emits no value to the
 * collector.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.VoIPCall
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<VoIPCall>>.pollActiveCallsError(e: Throwable) {
    // Silently handle polling errors
}
