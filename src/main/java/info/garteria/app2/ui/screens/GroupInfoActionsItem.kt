/*
 * Renders the quick-action row of a group info screen as one lazy list item. It is packaged as a
 * Function3, so a lazy list can call it with its item scope, composer and change flags. The
 * composable lambda stored in content captures the constructor values, and invoke passes the three
 * arguments to it through the ComposableLambda interface. Clicks either navigate, call the view
 * model's mute methods, or set the shared invite dialog flag.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import info.garteria.app2.data.model.Conversation
import info.garteria.app2.viewmodels.MessagingViewModel

/**
 * The caller owns showInviteDialog; this class only writes to it. A null conversation is treated
 * as not muted everywhere below.
 */
class GroupInfoActionsItem(private val navController: NavController, private val conversation: Conversation?, private val model: MessagingViewModel, private val conversationId: String, private val isAdmin: Boolean, private val showInviteDialog: MutableState<Boolean>) : Function3<LazyItemScope, Composer, Int, Unit> {

    // Quick actions row: search, mute toggle and, for admins, invite.
    private val content: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Keyed on navController, so the click lambda is rebuilt only when the controller
            // changes.
            QuickActionButton(Icons.Default.Search, "Search", remember(navController) {
                { navController.navigate("message_search") }
            })
            // The icon, label and action all use the same muted test. For example, a muted
            // conversation shows VolumeOff and "Unmute", and a click calls unmuteConversation.
            QuickActionButton(
                if (conversation != null && conversation.isMuted) Icons.Default.VolumeOff else Icons.Default.VolumeUp,
                if (conversation != null && conversation.isMuted) "Unmute" else "Mute",
                remember(conversation, model, conversationId) {
                    {
                        // The mute calls pass conversationId, not an id read from conversation, so
                        // they still work when conversation is null.
                        if (conversation != null && conversation.isMuted) {
                            model.unmuteConversation(conversationId)
                        } else {
                            model.muteConversation(conversationId)
                        }
                    }
                }
            )
            // When isAdmin is false, no Invite button is built. When it is pressed, it only sets
            // the flag to true and never resets it.
            if (isAdmin) {
                QuickActionButton(Icons.Default.Link, "Invite", remember {
                    { showInviteDialog.value = true }
                })
            }
        }
    }

    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // A compiled composable lambda takes the composer and change flags as trailing parameters.
        // It implements several FunctionN at once, which Kotlin's checked cast to Function3 rejects.
        (content as ComposableLambda).invoke(item, composer, changed)
    }
}
