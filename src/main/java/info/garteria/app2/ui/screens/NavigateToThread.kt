package info.garteria.app2.ui.screens

import androidx.navigation.NavController

import info.garteria.app2.data.model.DirectMessage

/**
 * Opens the message thread for one direct message, using its conversation id and sender id.
 */
internal class NavigateToThread(
    private val message: DirectMessage,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // The sender is used as the other party in the thread.
        val otherUserId = message.senderId
        navController.navigate("message_thread/${message.conversationId}/$otherUserId")
    }
}
