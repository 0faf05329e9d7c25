/*
 * Hangs up the optional call and then leaves the optional conference, swallowing any exception so
 * that a failed hangup still lets the leave run.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ConferenceRoom
import info.garteria.app2.data.model.VoIPCall

internal suspend fun VoIPViewModel.hangUpAndLeave(call: VoIPCall?, conference: ConferenceRoom?) {
    try {
        call?.let { repository.hangupCall(it.callId) }
    } catch (_: Exception) {
    }
    try {
        conference?.let { repository.leaveConference(it.id) }
    } catch (_: Exception) {
    }
}
