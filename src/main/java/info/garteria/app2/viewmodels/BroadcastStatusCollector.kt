/*
 * Copies each broadcast session from the flow into the view model's UI state, and clears the busy
 * flag once the session reaches IDLE or ERROR.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.BroadcastStatus
import info.garteria.app2.data.model.ObsBroadcastSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * FlowCollector để cập nhật broadcast session vào LiveTvViewModel.
 */
internal class BroadcastStatusCollector(
    internal val viewModel: LiveTvViewModel
) : FlowCollector<ObsBroadcastSession> {
    override suspend fun emit(session: ObsBroadcastSession) {
        viewModel._uiState.update { it.copy(broadcastSession = session) }
        // Any other status leaves isBroadcastBusy as it was, so the flag stays set while a
        // broadcast is in progress.
        if (session.status == BroadcastStatus.IDLE || session.status == BroadcastStatus.ERROR) {
            viewModel._uiState.update { it.copy(isBroadcastBusy = false) }
        }
    }
}
