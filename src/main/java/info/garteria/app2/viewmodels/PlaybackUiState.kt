/*
 * Immutable snapshot of media player state for the UI, with playback state and repeat mode held as
 * Media3 Player integer constants.
 */
package info.garteria.app2.viewmodels

import androidx.media3.common.MediaItem

/**
 * Defaults describe an idle, empty player.
 */
data class PlaybackUiState(
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0,
    val duration: Long = 0,
    val bufferedPosition: Long = 0,
    val currentMediaIndex: Int = 0,
    val playbackState: Int = androidx.media3.common.Player.STATE_IDLE,
    val shuffleEnabled: Boolean = false,
    val repeatMode: Int = androidx.media3.common.Player.REPEAT_MODE_OFF,
    val currentMediaItem: MediaItem? = null
)
