/*
 * Deletes each selected message id in turn through the view model's repository, then clears the
 * selection and refreshes the conversation's messages.
 */
package info.garteria.app2.viewmodels

/**
 * Deletes the selected messages and refreshes the conversation.
 */
private class DeleteSelectedMessagesAction(
    private val selected: List<String>,
    private val viewModel: MessagingViewModel,
    private val conversationId: String,
    private val scope: String,
) {
    suspend fun run() {
        selected.forEach { msgId ->
            viewModel.messagingRepository.deleteMessage(conversationId, msgId, scope)
        }
        // If any delete call throws, this line and the refresh are skipped, so the selection stays
        // in place.
        viewModel.clearSelection()
        viewModel.messagingRepository.refreshMessages(conversationId)
    }
}
