/*
 * Draws the play/pause glyph for the minimized bar: a pause icon described as "Pause" while
 * playing, otherwise a play icon, tinted onPrimary at the Icon default size.
 */
package info.garteria.app2.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun MinimizedPlayPauseIcon(playbackInfo: PlaybackInfo) {
    Icon(
        imageVector = if (playbackInfo.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
        contentDescription = if (playbackInfo.isPlaying) "Pause" else "Play",
        tint = MaterialTheme.colorScheme.onPrimary
    )
}
