/*
 * Forwards torch, zoom and preview-surface requests to a bound CameraX camera and its preview
 * view; it keeps no state of its own, so every call reads or writes the camera directly.
 */
package info.garteria.app2.ui.components

import androidx.camera.core.Camera
import androidx.camera.core.Preview
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LiveData

/**
 * Wrapper for CameraX controls
 */
data class CameraController(
    val camera: Camera,
    val cameraProvider: ProcessCameraProvider,
    val previewView: PreviewView
) {

    fun setTorch(enabled: Boolean) {
        camera.cameraControl.enableTorch(enabled)
    }

    fun isTorchAvailable(): Boolean = camera.cameraInfo.hasFlashUnit()

    /**
     * The ratio is passed on unchecked; the camera's zoom state holds the valid minimum and
     * maximum.
     */
    fun setZoom(ratio: Float) {
        camera.cameraControl.setZoomRatio(ratio)
    }

    fun getZoomState(): LiveData<ZoomState> = camera.cameraInfo.zoomState

    fun getSurfaceProvider(): Preview.SurfaceProvider = previewView.surfaceProvider
}
