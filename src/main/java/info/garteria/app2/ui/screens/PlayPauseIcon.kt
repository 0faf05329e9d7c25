/*
 * Draws a 40dp white icon that shows pause while the player in the shared state is playing and
 * shows play otherwise, checked each time it composes.
 */
package info.garteria.app2.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer

@Composable
internal fun PlayPauseIcon(
    playerState: MutableState<ExoPlayer?>
) {
    val player = playerState.value
    // A null player counts as not playing, so the play arrow shows before a player exists and
    // after the state is cleared on release.
    val isPlaying = player?.isPlaying ?: false
    val vector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow
    Icon(
        imageVector = vector,
        contentDescription = "Play/Pause",
        modifier = Modifier.size(40.dp),
        tint = Color.White
    )
}
