/*
 * Builds the body of a reaction picker from the primaryReactions collection as is, then from two
 * fixed code lists looked up in allReactions. Every button gets the same kind of click lambda: it
 * passes the reaction code to onReactionSelected, then calls onDismiss, so the caller gets the
 * choice before the picker closes. The only state is each row's scroll position and the remembered
 * lambdas.
 */
package info.garteria.app2.ui.components.feed

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Picker content: three horizontally scrollable rows of reactions.
 * Selecting a reaction reports its code and then dismisses the picker.
 */
@Composable
internal fun ReactionPickerContent(
    onReactionSelected: (code: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Each row has its own remembered scroll state, so scrolling one row leaves the others where
    // they are.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Row 1: primary reactions
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Buttons follow the iteration order of primaryReactions, with no lookup or filtering.
            primaryReactions.forEach { reaction ->
                val onClick = remember(onReactionSelected, reaction, onDismiss) {
                    { onReactionSelected(reaction.code); onDismiss() }
                }
                ReactionButton(
                    reaction,
                    false,
                    onClick,
                )
            }
        }

        Spacer(modifier = Modifier.height(4.dp))

        // Row 2: reactions looked up by code; missing codes are skipped
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This list, not allReactions, sets the order of the buttons in the row.
            val row2Codes = listOf("hundred", "think", "clap", "sad", "angry")
            // find takes the first reaction with a matching code. If "think" has no match, for
            // example, the row shows four buttons instead of five.
            row2Codes.mapNotNull { code -> allReactions.find { it.code == code } }.forEach { reaction ->
                val onClick = remember(onReactionSelected, reaction, onDismiss) {
                    { onReactionSelected(reaction.code); onDismiss() }
                }
                ReactionButton(
                    reaction,
                    false,
                    onClick,
                )
            }
        }

        Spacer(modifier = Modifier.height(4.dp))

        // Row 3: special reactions looked up by code; missing codes are skipped
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val topCodes = listOf("telescope", "fishing", "radio", "rocket", "star", "wave", "diamond")
            // Same lookup as row 2: seven codes give at most seven buttons, and none if no code
            // matches.
            topCodes.mapNotNull { code -> allReactions.find { it.code == code } }.forEach { reaction ->
                val onClick = remember(onReactionSelected, reaction, onDismiss) {
                    { onReactionSelected(reaction.code); onDismiss() }
                }
                ReactionButton(
                    reaction,
                    false,
                    onClick,
                )
            }
        }
    }
}
