package info.garteria.app2.network

/**
 * transitionDuration may be null, and isCurrent stays false unless the caller marks this
 * transition as current.
 */
data class ObsTransition(
    val transitionName: String,        // e.g., "Fade", "Cut", "Slide"
    val transitionKind: String,        // e.g., "cut_transition", "fade_transition"
    val transitionFixed: Boolean,      // Whether transition is fixed duration
    val transitionDuration: Int?,
    val isCurrent: Boolean = false
)
