/*
 * Releases camera bindings when a Compose disposable effect ends, but only if the camera toggle
 * state reads false at that moment.
 */
package info.garteria.app2.ui.skyview

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

class CameraUnbindDisposable(
    private val context: Context,
    private val cameraEnabled: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        // When the state is still true, disposal does nothing and any bound use cases stay bound.
        if (!cameraEnabled.value) {
            try {
                // Unbinding waits for the provider future through a listener run on the main
                // thread. Exceptions thrown while requesting it are swallowed.
                val future = ProcessCameraProvider.getInstance(context)
                future.addListener(
                        UnbindCamerasRunnable(future),
                        ContextCompat.getMainExecutor(context)
                    )
            } catch (_: Exception) {
            }
        }
    }
}
