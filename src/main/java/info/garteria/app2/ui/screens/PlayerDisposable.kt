/*
 * Cleans up a disposable effect: it detaches the lifecycle observer, releases the shared player
 * and then clears the state that holds it.
 */
package info.garteria.app2.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

internal class PlayerDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val playerState: MutableState<ExoPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
        playerState.value?.release()
        // Setting the state to null after release means readers such as the play/pause icon see no
        // player instead of a released one.
        playerState.value = null
    }
}
