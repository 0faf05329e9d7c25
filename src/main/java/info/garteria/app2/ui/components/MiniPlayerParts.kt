package info.garteria.app2.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** A voice-command toggle a surrounding screen may provide to the mini player. */
fun interface VoiceCommandController {
    fun toggleListening()
}

/** Null unless a screen provides a controller; the mini player then shows its close button. */
val LocalVoiceCommandController = compositionLocalOf<VoiceCommandController?> { null }

internal fun playbackInfoTrackTitle(playbackInfo: PlaybackInfo): String = playbackInfo.title.ifBlank { "Unknown title" }

internal fun playbackInfoArtistName(playbackInfo: PlaybackInfo): String = playbackInfo.artist

/** Album art, or a note on a plain square when there is none. */
@Composable
internal fun MiniPlayerArtwork(albumArtUri: String?, sizeDp: Int) {
    Box(
        modifier = Modifier.size(sizeDp.dp).clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.2f)),
        contentAlignment = Alignment.Center
    ) {
        if (albumArtUri != null) AsyncImage(model = albumArtUri, contentDescription = null, modifier = Modifier.size(sizeDp.dp))
        else Icon(Icons.Filled.MusicNote, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimary)
    }
}

/** Artwork, title, artist, progress and previous/play-pause/next; tapping the text opens the player. */
@Composable
internal fun ExpandedMiniPlayer(
    playbackInfo: PlaybackInfo,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onExpand: () -> Unit
) {
    Column(Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MiniPlayerArtwork(albumArtUri = null, sizeDp = 48)
            Column(Modifier.weight(1f).padding(horizontal = 12.dp).clickable(onClick = onExpand)) {
                Text(
                    playbackInfoTrackTitle(playbackInfo), fontWeight = FontWeight.Bold, maxLines = 1,
                    overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onPrimary
                )
                playbackInfoArtistName(playbackInfo).takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, maxLines = 1, color = MaterialTheme.colorScheme.onPrimary)
                }
            }
            IconButton(onClick = onPrevious) { PreviousIcon(playbackInfo) }
            IconButton(onClick = onPlayPause) { PlaybackToggleIcon(playbackInfo) }
            IconButton(onClick = onNext) { NextIcon(playbackInfo) }
        }
        LinearProgressIndicator(
            progress = { playbackInfo.progress.coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
        )
    }
}

/** The pill under the expanded player; a tap minimizes it. */
@Composable
internal fun CollapseIndicatorPill(onCollapse: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.Center) {
        Box(
            Modifier.width(36.dp).height(4.dp).clip(RoundedCornerShape(2.dp))
                .background(MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.5f)).clickable(onClick = onCollapse)
        )
    }
}

@Composable
internal fun MiniPlayerCloseButton(playerStateIsExpanded: Boolean, onClose: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (playerStateIsExpanded) Arrangement.End else Arrangement.Center) {
        IconButton(onClick = onClose) {
            Icon(Icons.Filled.Close, contentDescription = "Close player", tint = MaterialTheme.colorScheme.onPrimary)
        }
    }
}

@Composable
internal fun MiniPlayerMicButton(playerStateIsExpanded: Boolean, controller: VoiceCommandController) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (playerStateIsExpanded) Arrangement.End else Arrangement.Center) {
        IconButton(onClick = controller::toggleListening) {
            Icon(Icons.Filled.Mic, contentDescription = "Voice command", tint = MaterialTheme.colorScheme.onPrimary)
        }
    }
}
