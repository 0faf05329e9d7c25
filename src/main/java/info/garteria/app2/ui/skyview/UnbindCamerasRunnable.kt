/*
 * Unbinds every use case from the camera provider once its future completes.
 */
package info.garteria.app2.ui.skyview

import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture

class UnbindCamerasRunnable(
    private val future: ListenableFuture<ProcessCameraProvider>
) : Runnable {
    override fun run() {
        // get does not block here, since the listener runs only after completion.
        future.get().unbindAll()
    }
}
