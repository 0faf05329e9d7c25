/*
 * Stops sensor fusion and then destroys the sky renderer, in that order, when a Compose disposable
 * effect ends.
 */
package info.garteria.app2.ui.skyview

import androidx.compose.runtime.DisposableEffectResult
import info.garteria.app2.sensor.SensorFusionManager

class SensorRendererDisposable(
    private val sensorManager: SensorFusionManager,
    private val renderer: SkyRenderer
) : DisposableEffectResult {
    override fun dispose() {
        sensorManager.stop()
        renderer.destroy()
    }
}
