/*
 * Reduces each emitted call list to UI state by storing the first connected call, the first
 * ringing incoming call and a summary call state in the view model's _uiState.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.CallDirection
import info.garteria.app2.data.model.CallState
import info.garteria.app2.data.model.VoIPCall
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ActiveCallsCollector(private val viewModel: VoIPViewModel) : FlowCollector<List<VoIPCall>> {
    override suspend fun emit(value: List<VoIPCall>) {
        val activeCall = value.firstOrNull { it.state == CallState.CONNECTED }
        val incomingCall = value.firstOrNull {
            it.state == CallState.RINGING && it.direction == CallDirection.INCOMING
        }
        // A connected call takes precedence over a ringing one. An empty list, or one holding only
        // outgoing ringing calls, matches neither and gives IDLE.
        val activeState = activeCall?.state ?: incomingCall?.state ?: CallState.IDLE
        viewModel._uiState.update {
            it.copy(
                activeCall = activeCall,
                incomingCall = incomingCall,
                callState = activeState
            )
        }
    }
}
