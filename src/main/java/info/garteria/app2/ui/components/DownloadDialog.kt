package info.garteria.app2.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import info.garteria.app2.data.model.Playlist

/** The download job form: URL, target playlist, quality, audio only, subtitles. */
@Composable
fun DownloadDialog(
    downloadUrl: String,
    onDownloadUrlChange: (String) -> Unit,
    playlists: List<Playlist>,
    selectedPlaylist: Playlist?,
    onPlaylistSelected: (Playlist) -> Unit,
    onDismiss: () -> Unit,
    onDownloadSubmitted: (DownloadOptions) -> Unit,
    isSubmitting: Boolean,
    downloadError: String?
) {
    var quality by remember { mutableStateOf("best") }
    var audioOnly by remember { mutableStateOf(false) }
    var subtitles by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Download") },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                OutlinedTextField(value = downloadUrl, onValueChange = onDownloadUrlChange, label = { Text("URL") }, singleLine = true)
                Text("Playlist", style = MaterialTheme.typography.labelLarge)
                playlists.forEach { playlist ->
                    FilterChip(
                        selected = playlist.id == selectedPlaylist?.id,
                        onClick = { onPlaylistSelected(playlist) },
                        label = { Text(playlist.name) }
                    )
                }
                Row {
                    listOf("best", "720p", "480p").forEach { q ->
                        FilterChip(selected = quality == q, onClick = { quality = q }, label = { Text(q) })
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = audioOnly, onCheckedChange = { audioOnly = it }); Text("Audio only")
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = subtitles, onCheckedChange = { subtitles = it }); Text("Subtitles")
                }
                downloadError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !isSubmitting && downloadUrl.isNotBlank() && selectedPlaylist != null,
                onClick = {
                    val playlist = selectedPlaylist ?: return@TextButton
                    onDownloadSubmitted(
                        DownloadOptions(
                            url = downloadUrl.trim(), playlistId = playlist.id, playlistName = playlist.name,
                            quality = quality, audioOnly = audioOnly, downloadSubtitles = subtitles,
                            isPlaylistDownload = downloadUrl.contains("playlist") || downloadUrl.contains("list=")
                        )
                    )
                }
            ) {
                if (isSubmitting) CircularProgressIndicator(Modifier.size(16.dp)) else Text("Submit")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
