/*
 * Draws the skip-next glyph with a tint that signals whether a next track exists: full onSurface
 * when hasNext is true, and onSurface at 0.38 alpha otherwise. Only the colour changes; nothing
 * here blocks a click.
 */
package info.garteria.app2.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun NextIcon(playbackInfo: PlaybackInfo) {
    Icon(
        imageVector = Icons.Filled.SkipNext,
        contentDescription = "Next",
        tint = if (playbackInfo.hasNext) MaterialTheme.colorScheme.onSurface
               else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
    )
}
