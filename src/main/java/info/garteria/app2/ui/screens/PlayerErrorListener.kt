/*
 * Turns player failures into a short message in shared state for display, and clears that message
 * once playback starts again.
 */
package info.garteria.app2.ui.screens

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

internal class PlayerErrorListener(
    private val errorMessage: MutableState<String?>
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // Two network error codes get fixed text, and any other code falls back to the exception's
        // message, which prints as "null" if the message is absent.
        errorMessage.value = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "Network connection failed"
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> "Stream not available (HTTP error)"
            else -> "Playback error: ${error.message}"
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // When playback stops, any current error stays in place; only a change to playing clears
        // it.
        if (isPlaying) {
            errorMessage.value = null
        }
    }
}
