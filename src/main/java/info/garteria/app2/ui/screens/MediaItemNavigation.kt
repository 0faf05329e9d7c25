/*
 * Click handler that opens the media viewer route for one item. For example, conversation "c1" and
 * message "m9" give "media_viewer/c1/m9".
 */
package info.garteria.app2.ui.screens

import androidx.navigation.NavController
import info.garteria.app2.data.model.ConversationMediaResponse

class MediaItemNavigation(private val navController: NavController, private val conversationId: String, private val item: ConversationMediaResponse.MediaItem) : () -> Unit {
    override fun invoke() {
        navController.navigate("media_viewer/" + conversationId + "/" + item.messageId)
    }
}
