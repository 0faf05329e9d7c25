/*
 * Play/pause glyph fixed at 20 dp and tinted onPrimary, showing pause while playbackInfo.isPlaying
 * is true and play otherwise, with a matching content description. It differs from
 * MinimizedPlayPauseIcon only in that explicit size.
 */
package info.garteria.app2.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun PlaybackToggleIcon(playbackInfo: PlaybackInfo) {
    Icon(
        imageVector = if (playbackInfo.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
        contentDescription = if (playbackInfo.isPlaying) "Pause" else "Play",
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onPrimary
    )
}
