/*
 * Renders a playback card that can be dragged or tapped between a full-width expanded layout and a
 * narrow centred bar. Local playerState picks a resting vertical offset and dragOffset adds the
 * finger's travel. Both feed one animated offset, and when a drag stops dragEnd either switches
 * state or lets the card settle back. Every state switch made inside is reported through
 * onStateChange. The body delegates to ExpandedMiniPlayer and a collapse pill when expanded and to
 * MinimizedPlayer when minimized, and it shows either a close or a mic button depending on the
 * playing flag and the voice controller taken from a composition local.
 */
package info.garteria.app2.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Collapsible mini player that extends over the map and navigation.
 *
 * Features:
 * - Swipe down/up to collapse/expand
 * - Drag to fine-tune position
 * - Shows playback info and controls when expanded
 * - Shows compact controls when minimized
 * - Close button shown when NOT playing
 * - When playing: close button replaced with mic toggle if a voice command
 *   controller is available
 */
@Composable
fun CollapsibleMiniPlayer(
    playbackInfo: PlaybackInfo?,
    isVisible: Boolean,
    initialState: MiniPlayerState = MiniPlayerState.EXPANDED,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onClose: () -> Unit,
    onExpand: () -> Unit,
    onStateChange: (MiniPlayerState) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Returning before any remember call drops playerState and dragOffset whenever the player is
    // hidden, so each time it becomes visible again it starts fresh from initialState with no drag
    // in progress.
    if (!isVisible) return

    // Voice-command controller provided by the surrounding screen, if any.
    val voiceCommandController = LocalVoiceCommandController.current

    // True when the player is actively playing.
    val isPlaying = playbackInfo?.isPlaying == true

    // Show mic toggle instead of close only when a voice command controller
    // is available. Otherwise fall back to the close button so the user can
    // still hide the mini player.
    val showVoiceToggle = isPlaying && voiceCommandController != null
    val showCloseButton = !showVoiceToggle

    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Takes 0.75 of the screen width and holds it between 120 and 180 dp: on a 360 dp screen 270
    // dp clamps to 180 dp, and on a 150 dp screen 112.5 dp rises to 120 dp. Only the minimized
    // layout uses this width.
    val miniPlayerWidth = (screenWidth * 0.75f).coerceIn(120.dp, 180.dp)

    // Remembered without keys, so a later change to initialState is ignored while the player stays
    // composed; HIDDEN is reached only when passed in as initialState, since no branch here
    // assigns it.
    var playerState by remember { mutableStateOf(initialState) }
    // Pixels of finger travel added to the resting offset during a drag; dragEnd resets it to 0
    // whenever a drag stops.
    var dragOffset by remember { mutableFloatStateOf(0f) }

    // Resting offset in pixels, where positive moves the card down: with density 2, MINIMIZED
    // rests 560 px and HIDDEN 800 px below the expanded position.
    val targetOffset = when (playerState) {
        MiniPlayerState.EXPANDED -> 0f
        MiniPlayerState.MINIMIZED -> with(density) { 280.dp.toPx() }
        MiniPlayerState.HIDDEN -> with(density) { 400.dp.toPx() }
    }

    // Every change to the sum, including each drag delta, restarts a 300 ms tween toward the new
    // value, so the card trails the finger slightly and glides to rest after dragOffset is
    // cleared.
    val animatedOffset by animateFloatAsState(
        targetValue = targetOffset + dragOffset,
        animationSpec = tween(300, easing = FastOutSlowInEasing),
        label = "playerOffset"
    )

    // The clamp keeps targetOffset + dragOffset between 0 and the 400 dp hidden offset; with
    // density 2 in MINIMIZED the drag can run from -560 to +240 px, so the card never goes above
    // the expanded position or below the hidden one.
    val dragState = rememberDraggableState { delta ->
        dragOffset = (dragOffset + delta).coerceIn(
            -targetOffset,
            with(density) { 400.dp.toPx() } - targetOffset
        )
    }

    // Downward travel past 50 dp, or a downward fling faster than 500 px/s, collapses EXPANDED to
    // MINIMIZED, and the mirror case upward expands MINIMIZED. The downward test runs first, so a
    // long downward drag ending in an upward fling still collapses the card. Any other state,
    // HIDDEN included, is left alone, and onStateChange fires only on a real change. Clearing
    // dragOffset in every case lets the animation settle on the new or unchanged resting offset.
    val dragEnd: suspend CoroutineScope.(Float) -> Unit = { velocity: Float ->
        if (dragOffset > with(density) { 50.dp.toPx() } || velocity > 500) {
            if (playerState == MiniPlayerState.EXPANDED) {
                playerState = MiniPlayerState.MINIMIZED
                onStateChange(playerState)
            }
        } else if (dragOffset < -with(density) { 50.dp.toPx() } || velocity < -500) {
            if (playerState == MiniPlayerState.MINIMIZED) {
                playerState = MiniPlayerState.EXPANDED
                onStateChange(playerState)
            }
        }
        dragOffset = 0f
    }

    // State-specific chrome: radius, border, width — set once per state.
    val cornerRadius = when (playerState) {
        MiniPlayerState.EXPANDED -> 16.dp
        MiniPlayerState.MINIMIZED -> 24.dp
        MiniPlayerState.HIDDEN -> 24.dp
    }
    // Read only when the state is not EXPANDED, so any border that is drawn is always 2 dp wide.
    val borderWidth = if (playerState == MiniPlayerState.EXPANDED) 0.dp else 2.dp
    // Equal side padding that centres the narrow bar: on a 360 dp screen with a 180 dp bar, each
    // side gets 90 dp.
    val minimizedHorizontalPadding = (screenWidth - miniPlayerWidth) / 2

    // The offset is applied before the padding, so the padding moves with the card and the whole
    // box slides as one unit; outside MINIMIZED, fixed 16 dp sides let the card fill the width.
    Box(
        modifier = modifier
            .offset { IntOffset(0, animatedOffset.toInt()) }
            .padding(
                start = if (playerState == MiniPlayerState.MINIMIZED) minimizedHorizontalPadding else 16.dp,
                end = if (playerState == MiniPlayerState.MINIMIZED) minimizedHorizontalPadding else 16.dp,
                top = 8.dp,
                bottom = 16.dp
            )
    ) {
        // The drag handler is attached to the card itself, so vertical drags that start anywhere
        // on its content, the minimized bar included, move the player.
        Card(
            modifier = Modifier
                .let { if (playerState == MiniPlayerState.MINIMIZED) Modifier.width(miniPlayerWidth) else Modifier.fillMaxWidth() }
                .draggable(dragState, Orientation.Vertical, onDragStopped = dragEnd),
            shape = RoundedCornerShape(cornerRadius),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.95f)
            ),
            border = if (playerState != MiniPlayerState.EXPANDED)
                BorderStroke(borderWidth, MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.3f))
            else null,
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // A MINIMIZED player without playbackInfo falls into the else branch, where every
            // child is gated away from MINIMIZED, so the card is left with no content; HIDDEN also
            // lands there and shows only the close or mic button.
            if (playerState == MiniPlayerState.MINIMIZED && playbackInfo != null) {
                // Minimized state: compact single-row bar
                MinimizedPlayer(
                    playbackInfo = playbackInfo,
                    onPlayPause = onPlayPause,
                    onNext = onNext,
                    onPrevious = onPrevious,
                    onExpand = {
                        playerState = MiniPlayerState.EXPANDED
                        onStateChange(playerState)
                    },
                    onClose = onClose
                )
            } else {
                Column(modifier = Modifier.fillMaxWidth()) {
                    if (playerState == MiniPlayerState.EXPANDED) {
                        // Without playbackInfo, the expanded card still shows the collapse pill
                        // and the close or mic button.
                        if (playbackInfo != null) {
                            // This receives the caller's onExpand, whereas tapping the minimized
                            // bar only switches playerState back to EXPANDED locally.
                            ExpandedMiniPlayer(
                                playbackInfo,
                                onPlayPause = onPlayPause,
                                onNext = onNext,
                                onPrevious = onPrevious,
                                onExpand = onExpand
                            )
                        }
                        // Collapse indicator pill
                        CollapseIndicatorPill(
                            onCollapse = {
                                playerState = MiniPlayerState.MINIMIZED
                                onStateChange(playerState)
                            }
                        )
                    }
                    // Close button
                    if (showCloseButton && playerState != MiniPlayerState.MINIMIZED) {
                        // Close and mic never appear together because showCloseButton is the
                        // negation of showVoiceToggle; the flag tells each button whether it sits
                        // in the expanded or the hidden layout.
                        MiniPlayerCloseButton(
                            playerStateIsExpanded = playerState == MiniPlayerState.EXPANDED,
                            onClose = onClose
                        )
                    }
                    // Mic toggle button
                    if (showVoiceToggle && playerState != MiniPlayerState.MINIMIZED) {
                        // The controller is non-null here because showVoiceToggle requires it.
                        MiniPlayerMicButton(
                            playerStateIsExpanded = playerState == MiniPlayerState.EXPANDED,
                            controller = voiceCommandController
                        )
                    }
                }
            }
        }
    }
}

/**
 * Collapsed mini player - album art, track info and previous/play-pause/next
 * controls. Tapping the bar expands the player.
 */
@Composable
private fun MinimizedPlayer(
    playbackInfo: PlaybackInfo,
    onPlayPause: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onExpand: () -> Unit,
    onClose: () -> Unit
) {
    // indication = null removes the ripple from the whole bar, and the remembered interaction
    // source keeps a single instance across recompositions. The IconButtons inside consume their
    // own taps, so pressing them does not also expand the player.
    val base = Modifier
        .fillMaxWidth()
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onExpand
        )

    Row(
        modifier = base,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The artwork always gets a null URI at a fixed 44 dp here.
        MiniPlayerArtwork(albumArtUri = null, sizeDp = 44)

        // weight(1f) gives the text whatever width is left after the artwork and four 40 dp
        // buttons.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp)
        ) {
            Text(
                text = playbackInfoTrackTitle(playbackInfo),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = MaterialTheme.colorScheme.onPrimary
            )
            // The artist line is dropped when the name is null or blank, which leaves the title on
            // its own.
            if (!playbackInfoArtistName(playbackInfo).isNullOrBlank()) {
                Text(
                    text = playbackInfoArtistName(playbackInfo),
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f)
                )
            }
        }

        IconButton(
            onClick = onPrevious,
            modifier = Modifier.size(40.dp)
        ) {
            // The icon dims when there is no previous track, but the button stays enabled and
            // still calls onPrevious.
            PreviousIcon(playbackInfo)
        }

        // Tap-only play/pause; tapping the bar itself expands the player.
        IconButton(
            onClick = onPlayPause,
            modifier = Modifier.size(40.dp)
        ) {
            MinimizedPlayPauseIcon(playbackInfo)
        }

        IconButton(
            onClick = onNext,
            modifier = Modifier.size(40.dp)
        ) {
            // Dimming when there is no next track is visual only; onNext still fires on tap.
            NextIcon(playbackInfo)
        }

        // The minimized bar always has a close button, whatever the playing state, unlike the
        // expanded layout, where a mic toggle can take its place.
        IconButton(
            onClick = onClose,
            modifier = Modifier.size(40.dp)
        ) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "Close",
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}
