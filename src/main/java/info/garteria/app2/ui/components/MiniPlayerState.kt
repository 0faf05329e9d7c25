package info.garteria.app2.ui.components

/**
 * Display state of the collapsible mini player.
 */
enum class MiniPlayerState { EXPANDED, MINIMIZED, HIDDEN }
