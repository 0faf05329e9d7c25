/*
 * Sends the request through the view model's repository for the room, then either reloads polls or
 * stores the failure in the UI error field, using fixed text when the exception message is null.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.CreatePollRequest
import info.garteria.app2.data.model.PollOptionInput
import info.garteria.app2.data.model.VideoRoom
import kotlinx.coroutines.flow.update

/**
 * Create a single-choice poll in the given room and reload the polls on success.
 */
internal class VideoRoomCreatePoll(private val question: String, private val options: List<String>, private val viewModel: VideoRoomViewModel, private val room: VideoRoom) {
    suspend operator fun invoke() {
        // Options keep their list order, and an empty or duplicate list is passed on unchanged,
        // since nothing here checks it.
        val request = CreatePollRequest(
            question = question,
            pollType = "single_choice",
            options = options.map { PollOptionInput(optionText = it) }
        )
        viewModel.repository.createPoll(room.id, request)
            .onSuccess { 
                viewModel.loadPolls() 
            }
            .onFailure { e -> 
                viewModel._uiState.update { it.copy(error = e.message ?: "Failed to create poll") } 
            }
    }
}
