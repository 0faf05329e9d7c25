/*
 * Builds a scheduling request from an EPG program and sends it to the repository. On success it
 * reloads recordings, and on failure it puts an error into UI state.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.ScheduleRecordingRequest
import kotlinx.coroutines.flow.update

internal suspend fun scheduleRecordingStep(program: EpgProgram, model: LiveTvViewModel) {
    val request = ScheduleRecordingRequest(
        channelUuid = program.channelUuid,
        eventId = program.eventId,
        start = program.start,
        stop = program.stop,
        title = program.title
    )
    val result = model.repository.scheduleRecording(request)
    result.fold(
        onSuccess = { model.loadRecordings() },
        onFailure = { error ->
            model._uiState.update {
                // Uses a fixed message when the exception has none, so the error shown is never
                // null.
                it.copy(error = error.message ?: "Failed to schedule recording")
            }
        }
    )
}
