/*
 * Draws a camera's detail panel: a 16:9 video area above a row with a play/stop button and a
 * record button. Playback state lives in two MutableStates passed in by the caller, isPlaying and
 * player. The play handler creates or releases an ExoPlayer for hlsUrl, writes both states and
 * tells the view model to start or stop the relay. Recomposition then swaps the placeholder for a
 * PlayerView or back. Recording state is only read from uiState: the record button asks the view
 * model to change it and redraws once uiState changes.
 */
package info.garteria.app2.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import info.garteria.app2.viewmodels.CameraMonitorUiState
import info.garteria.app2.viewmodels.CameraMonitorViewModel

/**
 * Implemented as a composable function value over ColumnScope, so an instance can be passed
 * wherever such a content lambda is expected. Every state it reads or writes comes from the caller
 * through the constructor.
 */
@Suppress("ktlint:standard:function-signature")
internal class CameraDetailContent(
    private val isPlaying: MutableState<Boolean>,
    private val player: MutableState<ExoPlayer?>,
    private val viewModel: CameraMonitorViewModel,
    private val cameraId: String,
    private val context: Context,
    private val hlsUrl: String,
    private val uiState: State<CameraMonitorUiState>,
) : @Composable (ColumnScope) -> Unit {
    @Suppress("ModifierReused")
    @Composable
    override operator fun invoke(columnScope: ColumnScope) {
        // Delegated locals read the State on each access, so a lambda built below sees the value
        // current at click time, not the value from this composition. Reading here also subscribes
        // this composition to changes.
        val isPlayingValue by isPlaying
        val playerValue by player
        Column {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // The video view is built only when the flag is set and a player exists. After a
                // stop both are cleared together, so the placeholder play icon fills the box.
                if (isPlayingValue && playerValue != null) {
                    // The factory runs when this branch enters composition, and there is no update
                    // block, so the PlayerView keeps the player it was given. A new player is
                    // attached only after the branch has left (on stop) and entered again (on
                    // play).
                    AndroidView(
                        factory = { ctx ->
                            val exo = playerValue
                            PlayerView(ctx).apply {
                                setPlayer(exo)
                                // Shows the built-in transport controls. RESIZE_MODE_FIT
                                // letterboxes video whose ratio differs from the 16:9 box.
                                useController = true
                                resizeMode =
                                    AspectRatioFrameLayout
                                        .RESIZE_MODE_FIT
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )
                } else {
                    // Shown while idle. The half-transparent icon is decoration only, so it has no
                    // content description.
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color =
                            MaterialTheme.colorScheme
                                .surfaceVariant,
                    ) {
                        Column(
                            modifier =
                                Modifier
                                    .fillMaxSize()
                                    .padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center,
                        ) {
                            Icon(
                                imageVector = Icons.Default.PlayArrow,
                                contentDescription = null,
                                modifier = Modifier.size(72.dp),
                                tint =
                                    MaterialTheme.colorScheme
                                        .primary.copy(alpha = 0.5f),
                            )
                        }
                    }
                }
            }
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Play / Stop relay
                val onPlayToggle =
                    remember(viewModel, cameraId, context, hlsUrl) {
                        {
                            // The branch follows the flag read at click time through the delegate,
                            // which is why the remember keys can leave out isPlaying and player.
                            if (isPlayingValue) {
                                // The old player is stopped and released before its state is
                                // cleared. stopRelay runs only after local playback has been torn
                                // down.
                                playerValue?.stop()
                                playerValue?.release()
                                player.value = null
                                isPlaying.value = false
                                viewModel.stopRelay(cameraId)
                            } else {
                                // The relay is started first, then a fresh player is built on
                                // every play press. None is reused, because the previous one was
                                // released on stop.
                                viewModel.startRelay(cameraId)
                                val newPlayer =
                                    ExoPlayer
                                        .Builder(context)
                                        .build()
                                        .apply {
                                            setMediaItem(
                                                MediaItem.fromUri(hlsUrl),
                                            )
                                            // Setting playWhenReady before prepare makes playback
                                            // begin on its own once enough of the HLS stream has
                                            // buffered, with no separate play() call.
                                            playWhenReady = true
                                            prepare()
                                        }
                                // Writing both states recomposes the video box, which now passes
                                // its check and builds a PlayerView around newPlayer.
                                player.value = newPlayer
                                isPlaying.value = true
                            }
                        }
                    }
                // Icon and label follow the same flag. For example, while playing the button shows
                // the Stop icon and the text Stop.
                OutlinedButton(onClick = onPlayToggle) {
                    Icon(
                        imageVector =
                            if (isPlayingValue) {
                                Icons.Default.Stop
                            } else {
                                Icons.Default.PlayArrow
                            },
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(if (isPlayingValue) "Stop" else "Play")
                }
                // Record / Stop recording
                val onRecordToggle =
                    remember(uiState, viewModel, cameraId) {
                        {
                            // Reads uiState at click time. remember is keyed on the State object,
                            // not its value, so the cached lambda stays the same as recording
                            // starts and stops.
                            val uiStateValue by uiState
                            if (uiStateValue.isRecording) {
                                // Only the view model is called here. isRecording changes when
                                // uiState is updated, and the button's look follows on the next
                                // recomposition.
                                viewModel.stopRecording(cameraId)
                            } else {
                                viewModel.startRecording(cameraId)
                            }
                        }
                    }
                // Read again outside the lambda so this composition subscribes to uiState and
                // redraws the button when isRecording changes.
                val uiStateValue by uiState
                val recBtnContent: @Composable RowScope.() -> Unit = {
                    Icon(
                        imageVector =
                            Icons.Filled.FiberManualRecord,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint =
                            if (uiStateValue.isRecording) {
                                // While recording, the dot tint and the button's content color
                                // both use the error color, and the label reads Stop Rec.
                                // Otherwise the dot uses onSurface and the label reads Record.
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurface
                            },
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text =
                            if (uiStateValue.isRecording) {
                                "Stop Rec"
                            } else {
                                "Record"
                            },
                    )
                }
                val recColors =
                    if (uiStateValue.isRecording) {
                        ButtonDefaults.outlinedButtonColors(
                            contentColor = MaterialTheme.colorScheme.error,
                        )
                    } else {
                        ButtonDefaults.outlinedButtonColors()
                    }
                // Content and colors are both derived from the same uiStateValue read in this
                // composition, so icon, label and color agree.
                OutlinedButton(
                    onClick = onRecordToggle,
                    colors = recColors,
                    content = recBtnContent,
                )
            }
        }
    }
}
