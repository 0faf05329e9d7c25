package info.garteria.app2.service

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

/**
 * Represents the current state of media playback
 */
data class PlaybackState(
    val isPlaying: Boolean = false,
    val currentPosition: Long = 0,
    val duration: Long = 0,
    val currentMediaItem: MediaItem? = null,
    val currentIndex: Int = 0,
    val bufferedPercentage: Int = 0,
    val playbackState: Int = Player.STATE_IDLE,
    val shuffleEnabled: Boolean = false,
    val repeatMode: Int = Player.REPEAT_MODE_OFF,
    val error: String? = null
)
