/*
 * Holds the reaction catalogs and the Compose UI for picking reactions and summarizing them. The
 * catalogs list ReactionData entries, each with a code, an emoji and a label. allReactions joins
 * the universal and YPIT lists, and the summary bar uses it to turn stored codes back into emoji
 * and labels. ReactionPicker opens a focusable popup at the bottom center and passes its selection
 * and dismiss callbacks straight to ReactionPickerContent. ReactionButton draws one circular emoji
 * that is highlighted when selected. ReactionSummaryBar reports each tap by reaction code, and the
 * caller decides what toggling means.
 */
package info.garteria.app2.ui.components.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

/**
 * Primary reactions.
 */
val primaryReactions = listOf(
    ReactionData("praise", "🙏🏿", "Praise"),
    ReactionData("thumbs_down", "👎🏿", "Thumbs Down"),
    ReactionData("shrug", "🤷🏿‍♂️", "Shrug"),
    ReactionData("heart", "❤️", "Heart"),
    ReactionData("fire", "🔥", "Fire"),
    ReactionData("laugh", "😂", "Laugh")
)

/**
 * Universal reactions.
 */
val universalReactions = listOf(
    ReactionData("praise", "🙏🏿", "Praise"),
    ReactionData("thumbs_down", "👎🏿", "Thumbs Down"),
    ReactionData("shrug", "🤷🏿‍♂️", "Shrug"),
    ReactionData("heart", "❤️", "Heart"),
    ReactionData("fire", "🔥", "Fire"),
    ReactionData("hundred", "💯", "100"),
    ReactionData("laugh", "😂", "Laugh"),
    ReactionData("think", "🤔", "Think"),
    ReactionData("clap", "👏", "Clap")
)

/**
 * YPIT-themed reactions.
 */
val ypitReactions = listOf(
    ReactionData("telescope", "🔭", "Telescope"),
    ReactionData("fishing", "🎣", "Fishing Hook"),
    ReactionData("radio", "📻", "Radio"),
    ReactionData("rocket", "🚀", "Rocket"),
    ReactionData("star", "⭐", "Star"),
    ReactionData("wave", "🌊", "Wave"),
    ReactionData("diamond", "💎", "Diamond"),
    ReactionData("sad", "😢", "Sad"),
    ReactionData("angry", "😡", "Angry")
)

/**
 * All reactions combined.
 */
val allReactions = universalReactions + ypitReactions

/**
 * Reaction picker popup, aligned to the bottom center.
 *
 * Dismisses on back press or tap outside.
 *
 * @param onReactionSelected Called when a reaction is selected
 * @param onDismiss Called when the popup should close
 */
@Composable
fun ReactionPicker(
    onReactionSelected: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Setting focusable to true lets the popup take key input, so a back press reaches
    // onDismissRequest as well as a tap outside.
    Popup(
        alignment = Alignment.BottomCenter,
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true
        )
    ) {
        Surface(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .semantics {
                    // This gives accessibility services one description for the whole panel, on
                    // top of the descriptions on each button inside it.
                    contentDescription = "Reaction picker. Choose a reaction emoji."
                },
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 8.dp,
            shadowElevation = 8.dp
        ) {
            ReactionPickerContent(
                onReactionSelected = onReactionSelected,
                onDismiss = onDismiss
            )
        }
    }
}

/**
 * Single reaction button.
 */
@Composable
internal fun ReactionButton(
    reaction: ReactionData,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Selection changes only the background colour. The emoji, the size and the click behaviour
    // stay the same.
    val backgroundColor = if (isSelected) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surface
    }

    // clip comes before background and clickable, so the fill and the press feedback are both
    // drawn inside the 40dp circle and not in its square bounds.
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable(
                onClickLabel = "React with ${reaction.label}",
                onClick = onClick
            )
            .semantics {
                // This builds a name from the label, such as "Heart reaction", so a screen reader
                // has words to read and not only the emoji glyph.
                contentDescription = "${reaction.label} reaction"
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = reaction.emoji,
            fontSize = 22.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Reaction summary bar.
 * Displays reaction types with counts that users can tap to toggle.
 *
 * @param reactions Map of reaction_type to count
 * @param userReactions Set of reactions current user has added
 * @param onReactionTap Called when user taps a reaction summary
 */
@Composable
fun ReactionSummaryBar(
    reactions: Map<String, Int>,
    userReactions: Set<String>,
    onReactionTap: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty map draws nothing. A map whose counts are all zero still draws an empty full-width
    // row, because the filter below runs only after this check.
    if (reactions.isEmpty()) return

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Counts of zero or less are dropped, and the rest are ordered highest first. For example,
        // {heart=3, fire=0, laugh=5} gives laugh 5, then heart 3. sortedByDescending is stable, so
        // tied counts keep the map's iteration order.
        reactions.entries
            .filter { it.value > 0 }
            .sortedByDescending { it.value }
            .forEach { (code, count) ->
                val reaction = allReactions.find { it.code == code }
                // A code missing from allReactions shows its raw code as both the emoji and the
                // label. For example, "party" is shown as the text "party".
                val emoji = reaction?.emoji ?: code
                val label = reaction?.label ?: code
                // The highlight depends only on whether the code is in userReactions. A code the
                // user reacted with but whose count is zero is not shown at all.
                val isUserReaction = code in userReactions

                // The whole chip is one click target, and a tap sends the code, not the label, to
                // onReactionTap.
                Surface(
                    modifier = Modifier
                        .clickable(
                            onClickLabel = "Toggle $label reaction"
                        ) { onReactionTap(code) }
                        .semantics {
                            // For example, three hearts including the user's give "Heart: 3
                            // reactions, you reacted".
                            contentDescription = "$label: $count reactions" +
                                if (isUserReaction) ", you reacted" else ""
                        },
                    shape = RoundedCornerShape(16.dp),
                    color = if (isUserReaction) {
                        // This background is paired with onPrimaryContainer text below, so change
                        // the two together to keep the contrast.
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        MaterialTheme.colorScheme.surfaceVariant
                    },
                    tonalElevation = if (isUserReaction) 2.dp else 0.dp
                ) {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = emoji,
                            fontSize = 14.sp
                        )
                        // The count text comes from formatCount, while the spoken description
                        // above uses the raw count.
                        Text(
                            text = formatCount(count),
                            color = if (isUserReaction) {
                                MaterialTheme.colorScheme.onPrimaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
    }
}
