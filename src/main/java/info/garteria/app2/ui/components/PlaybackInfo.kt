/*
 * Holds an immutable snapshot of playback state; with every default it describes a stopped, empty
 * player.
 */
package info.garteria.app2.ui.components

data class PlaybackInfo(
    val isPlaying: Boolean = false,
    val title: String = "",
    val artist: String = "",
    val progress: Float = 0f,
    val duration: Long = 0,
    val currentPosition: Long = 0,
    val hasNext: Boolean = false,
    val hasPrevious: Boolean = false
)
