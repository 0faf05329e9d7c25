package info.garteria.app2.ui.components.feed

/**
 * Data class for a single Emoji reaction.
 */
data class ReactionData(val code: String, val emoji: String, val label: String)
